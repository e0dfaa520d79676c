/*
 * Declares the backend endpoints for Retrofit, which turns each method into an HTTP call relative
 * to BASE_URL. Every method returns Call<ResponseBody>, so each caller receives the raw body and
 * parses it itself. Each POST method is @FormUrlEncoded and sends its @Field arguments as a form
 * body. Each GET method puts its @Query arguments in the URL. The ".action" paths are server
 * actions; the "cdy/client/dist/..." paths fetch static JSON files from the same base.
 */
package com.norsavan.app.common;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    /**
     * Read once when the interface is initialized: the JVM system property norsavan.server wins if
     * set, otherwise the literal default is used. The value must end with "/", because BASE_URL
     * joins it to "app/phone/" with no separator of its own.
     */
    String SERVER_ADDR = System.getProperty("norsavan.server", "http://203.0.113.10:8081/");
    /**
     * Every relative path below resolves under this base; for example "login.action" becomes
     * BASE_URL + "login.action". Paths without a leading slash, such as the JSON files, also stay
     * under app/phone/.
     */
    String BASE_URL = SERVER_ADDR + "app/phone/";

    /**
     * APP使用验证接口
     */
    @FormUrlEncoded
    @POST("checkCodes.action")
    Call<ResponseBody> checkCodes(@Field("mobile") String phone, @Field("code") String code, @Field("type") String type);

    /**
     * APP获取验证接口
     */
    @GET("getMobileCodes.action")
    Call<ResponseBody> getMobileCodes(@Query("mobile") String mobile);

    /**
     * APP设备定位上传接口
     */
    @FormUrlEncoded
    @POST("uploadDeviceLocation.action")
    Call<ResponseBody> uploadDeviceLocation(@Field("province") String province, @Field("city") String city, @Field("area") String area,
                                            @Field("address") String address, @Field("longitude") String longitude, @Field("latitude") String latitude,
                                            @Field("equipmentId") String equipmentId, @Field("userId") String userId);

    /**
     * 在线充电查询接口
     */
    @GET("checkCharging.action")
    Call<ResponseBody> checkChargingStatus(@Query("mobile") String mobile);


    /**
     * 检查平台APP版本
     */
    @GET("cdy/client/dist/cdy_android.json")
    Call<ResponseBody> checkAppVersion();

    /**
     * APP注册接口
     */
    @FormUrlEncoded
    @POST("reg.action")
    Call<ResponseBody> register(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * APP登录接口
     */
    @FormUrlEncoded
    @POST("login.action")
    Call<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password, @Field("deviceId") String deviceId);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("logout.action")
    Call<ResponseBody> logout(@Field("userId") String userId);

    /**
     * APP重置密码接口
     */
    @FormUrlEncoded
    @POST("updatePassword.action")
    Call<ResponseBody> updatePassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * APP校验密码接口
     */
    @FormUrlEncoded
    @POST("checkPassword.action")
    Call<ResponseBody> checkPassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * APP绑定手机号接口
     */
    @FormUrlEncoded
    @POST("bindMobile.action")
    Call<ResponseBody> bindMobile(@Field("mobile") String mobile, @Field("vCode") String vCode, @Field("loginId") String loginId);

    /**
     * All three arguments go into the query string; currTime is sent as whatever string the caller
     * formats.
     */
    @GET("stationDetail.action")
    Call<ResponseBody> stationDetail(@Query("id") String id, @Query("userId") String userId, @Query("currTime") String currTime);

    /**
     * Lists equipment for one station; the station id is the only parameter.
     */
    @GET("equipmentList.action")
    Call<ResponseBody> equipmentList(@Query("stationId") String stationId);

    /**
     * collect and cancelCollect take the same two form fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("collect.action")
    Call<ResponseBody> collect(@Field("userId") String userId, @Field("stationId") String stationId);

    @FormUrlEncoded
    @POST("cancelCollect.action")
    Call<ResponseBody> cancelCollect(@Field("userId") String userId, @Field("stationId") String stationId);

    /**
     * Fetches a static JSON file rather than an .action endpoint, with no parameters.
     */
    @GET("cdy/client/dist/other_station_list.json")
    Call<ResponseBody> otherStatioinList();

    /**
     * Static JSON file with no parameters, resolved under BASE_URL like the others.
     */
    @GET("cdy/client/dist/cities.json")
    Call<ResponseBody> cityList();

    @GET("paintingMap.action")
    Call<ResponseBody> paintingMap();


    /**
     * page and pageSize are ints written as decimal text; for example page 2 with size 10 adds
     * page=2&pageSize=10.
     */
    @GET("balanceDetailList.action")
    Call<ResponseBody> balanceDetailList(@Query("userId") String userId, @Query("page") int page,
                                         @Query("pageSize") int pageSize);

    @GET("getBalance.action")
    Call<ResponseBody> getBalance(@Query("userId") String userId);

    /**
     * The token travels as a query parameter next to userId, so it appears in the request URL.
     */
    @GET("userInfo.action")
    Call<ResponseBody> getUserInfo(@Query("userId") String userId, @Query("token") String token);


    /**
     * field names which profile attribute changes and infoVal carries its new value, both in one
     * form post.
     */
    @FormUrlEncoded
    @POST("updateBase.action")
    Call<ResponseBody> updateBase(@Field("userId") String userId, @Field("infoVal") String infoVal, @Field("field") String field);

    /**
     * The new number, its verification code and the password go together in one form body.
     */
    @FormUrlEncoded
    @POST("updateMobile.action")
    Call<ResponseBody> updateMobile(@Field("userId") String userId, @Field("newMobile") String newMobile,
                                    @Field("code") String code, @Field("password") String password);


    /**
     * 用户反馈接口
     */
    @FormUrlEncoded
    @POST("feedback.action")
    Call<ResponseBody> feedback(@Field("userId") String userId, @Field("content") String content);

    /**
     * Like getUserInfo, sends userId and token as query parameters.
     */
    @GET("collectionList.action")
    Call<ResponseBody> collectionList(@Query("userId") String userId, @Query("token") String token);

    /**
     * Pages the charging log by mobile number, not userId.
     */
    @GET("chargingLog.action")
    Call<ResponseBody> chargingLog(@Query("page") int page, @Query("pageSize") int pageSize, @Query("mobile") String mobile);

    /**
     * A GET with only userId as its parameter.
     */
    @GET("refund.action")
    Call<ResponseBody> refund(@Query("userId") String userId);

    /**
     * Retrofit turns the double into text with its string form, so 10 is sent as totalFee=10.0.
     */
    @FormUrlEncoded
    @POST("balanceRecharge.action")
    Call<ResponseBody> balanceRecharge(@Field("userId") String userId, @Field("totalFee") double totalFee);

    /**
     * Same double-to-text conversion as balanceRecharge, for example 25.5 becomes
     * totalAmount=25.5.
     */
    @FormUrlEncoded
    @POST("getAlipayParams.action")
    Call<ResponseBody> getAlipayParams(@Field("userId") String userId, @Field("totalAmount") double totalAmount);

    /**
     * Because the method is form-encoded rather than multipart, the file field carries the path
     * text as an ordinary form value.
     */
    @FormUrlEncoded
    @POST("uploadFile")
    Call<ResponseBody> uploadFile(@Field("id") String id, @Field("file") String path);

    /**
     * chargingType is an int sent as decimal text next to the station id.
     */
    @GET("reserve.action")
    Call<ResponseBody> reserve(@Query("stationId") String stationId, @Query("chargingType") int chargingType);

    /**
     * Looks up the reservation by mobile number.
     */
    @GET("reservationInfo.action")
    Call<ResponseBody> reservationInfo(@Query("mobile") String mobile);

    /**
     * Sends the code as a query parameter and hands back the raw reply.
     */
    @GET("weixin_loginAccessToken.action")
    Call<ResponseBody> weixin_getAccessToken(@Query("code") String code);

    /**
     * Tokens and open id go as form text; expires_in (a long) and platform (an int) are written as
     * decimal strings.
     */
    @FormUrlEncoded
    @POST("uploadLoginInfo.action")
    Call<ResponseBody> uploadLoginInfo(@Field("access_token") String accessToken,
                                       @Field("refresh_token") String refreshToken,
                                       @Field("open_id") String openId,
                                       @Field("expires_in") long expiresIn,
                                       @Field("platform") int platform);

    /**
     * Fetches profile data by loginId as a query parameter.
     */
    @GET("weixin_getUserInfo.action")
    Call<ResponseBody> weixin_getUserInfo(@Query("loginId") String loginId);


    /**
     * 二维码扫描
     */
    @GET("scanQrCode.action")
    Call<ResponseBody> scanQrCode(@Query("qrCode") String qrCode, @Query("token") String token);

    /**
     * 推荐站点
     */
    @GET("recommendList.action")
    Call<ResponseBody> recommendList(@Query("province") String province, @Query("city") String city,
                                     @Query("page") int pageIndex, @Query("pageSize") int pageSize);


}
