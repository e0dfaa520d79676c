/*
 * Account and profile data for one user, held in public fields: mobile, token, and separate
 * weixin_ and qq_ prefixed avatar and nickname fields. The int fields checkCharging, loginPlatform
 * and bindPhone hold numeric codes.
 */
package com.norsavan.app.entity;

/**
 * Unlike the Serializable entities here, User does not implement Serializable, so Java
 * serialization of it throws NotSerializableException.
 */
public class User {

    public String id;
    public String nick;
    public String age;
    public String sex; // 性别
    public String avatar;
    public String mobile; // 注册手机号
    public String password;
    public String userName;
    public String signature;
    public String deviceId;
    public String token;
    public int checkCharging;
    public int loginPlatform;
    public String loginId;
    public int bindPhone;
    public String weixin_headImgUrl;
    public String weixin_nickName;
    public String qq_headImgUrl;
    public String qq_nickName;

    @Override
    public String toString() {
        // Every field is included as key=value, with the String ones quoted, so a null String
        // prints as 'null' inside the quotes.
        return "User{" +
                "id='" + id + '\'' +
                ", nick='" + nick + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", password='" + password + '\'' +
                ", userName='" + userName + '\'' +
                ", signature='" + signature + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", token='" + token + '\'' +
                ", checkCharging=" + checkCharging +
                ", loginPlatform=" + loginPlatform +
                ", loginId='" + loginId + '\'' +
                ", bindPhone=" + bindPhone +
                ", weixin_headImgUrl='" + weixin_headImgUrl + '\'' +
                ", weixin_nickName='" + weixin_nickName + '\'' +
                ", qq_headImgUrl='" + qq_headImgUrl + '\'' +
                ", qq_nickName='" + qq_nickName + '\'' +
                '}';
    }
}
