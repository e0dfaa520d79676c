/*
 * Gathers shared names: preference file names, keys stored inside those files, cache folder and
 * log file names, and a few fixed numbers. Some names with the SP_ prefix are keys rather than
 * files; for example, AppUtil stores SP_CHARGING_STATUS, SP_RESERVE_STATUS and SP_RESERVE_END_TIME
 * inside the SP_CDY file.
 */
package com.norsavan.app.common;

public class AppConstants {
    public static final String APP_FOLDER_NAME = "com.norsavan.app";
    public static final String IMAGE_LOADER_CACHES = "Cdy/ImageLoader";
    public static final String PIC_CACHES = "Cdy/ImageCaches";
    public static final String LOG = "Logcat.txt";
    /**
     * Page type values: 0 and 1 tell the two kinds of page apart.
     */
    public static final int PAGE_TYPE_USE_PROTOCOL = 0;
    public static final int PAGE_TYPE_USER_GUIDE = 1;
    public static final int PILE_CODE_LENGTH = 18;

    public static final String IS_FIRST_ENTER = "IS_FIRST_ENTER";
    public static final String SP_START_CHARGING_TIME = "TIME_START_CHARGING";
    /**
     * Preferences file used by ChargingPileCache.
     */
    public static final String SP_CHARGING_PILE = "SP_CHARGING_PILE";

    public static final String SP_SETTINGS = "SP_Settings";


    /**
     * File that AppUtil reads for device coordinates and the first-enter flag and writes for the
     * charging and reservation states.
     */
    public static final String SP_CDY = "SP_Cdy";
    public static final String SP_CDY_LOGIN = "SP_Login";

    /**
     * A key inside SP_CDY holding a boolean, not a file name.
     */
    public static final String SP_CHARGING_STATUS = "CHARGING_STATUS";
    public static final String SP_RESERVE_END_TIME = "RESERVE_END_TIME";
    public static final String SP_CHARGING_FEE = "SP_CHARGING_FEE";
    public static final String SP_CHARGING_ELEC = "SP_CHARGING_ELEC";

    /**
     * Preferences file used by UserCache.
     */
    public static final String SP_USER_INFO = "SP_UserInfo";

    public static final String SP_RESERVE_STATUS = "RESERVE_STATUS";
    //定位设备信息
    public static final String DEVICE_LONGITUDE = "device_longitude";
    public static final String DEVICE_LATITUDE = "device_latitude";

    public static final String SP_LOCATION_PROVINCE = "LOCATION_PROVINCE";
    public static final String SP_LOCATION_CITY = "LOCATION_CITY";
    public static final String SP_LOCATION_AREA = "LOCATION_AREA";
    public static final String SP_LOCATION_ADDRESS = "LOCATION_ADDRESS";
}
