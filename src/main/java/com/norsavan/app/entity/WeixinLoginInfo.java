/*
 * Holds login credentials and profile fields in public members, with expiresIn as an int and every
 * other field as a String. Unlike most entities here, it is not Serializable.
 */
package com.norsavan.app.entity;

public class WeixinLoginInfo {

    public String accessToken;
    public int expiresIn;
    public String openId;
    public String refreshToken;
    public String country;
    public String province;
    public String city;
    public String sex;
    public String nickName;// 昵称
    public String headimgurl;// 用户头像
    public String language;
    public String unionid;// 用户唯一标识

    @Override
    public String toString() {
        // nickName is printed under the label nickname, so searches in logged output must use that
        // spelling.
        return "WeixinLoginInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", openId='" + openId + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", sex='" + sex + '\'' +
                ", nickname='" + nickName + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", language='" + language + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
