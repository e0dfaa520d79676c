/*
 * Ten int constants with distinct values 0x000 through 0x009; a new code needs a value not already
 * listed so that comparisons against them stay unambiguous.
 */
package com.norsavan.app.common;

public class RequestCode {
    public static final int LOGIN = 0x000;
    public static final int PHOTO_PICK = 0x001;
    public static final int PHOTO_CAMERA = 0x002;
    public static final int MODIFY_NICK = 0x003;
    public static final int MODIFY_SIGNATURE = 0x004;
    public static final int MODIFY_BASE = 0x005;
    public static final int NAVI_FINISH = 0x006;
    public static final int OPEN_SETTINGS = 0x007;
    public static final int SELECT_CITY = 0x008;
    public static final int RECHARGE_SUCCESS = 0x009;
}
