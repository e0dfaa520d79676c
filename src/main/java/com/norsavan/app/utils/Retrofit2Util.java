/*
 * Lazily builds one shared Retrofit for BASE_URL and creates APIService proxies from it.
 */
package com.norsavan.app.utils;

import com.norsavan.app.common.APIService;

import retrofit2.Retrofit;

/**
 * Retrofit实例，接口返回原始ResponseBody
 */
public class Retrofit2Util {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // No converter factory is added, so service methods return raw ResponseBody.
            retrofit = new Retrofit.Builder().baseUrl(APIService.BASE_URL).build();
        }
        return retrofit;
    }

    public static APIService getService() {
        // Creates a new proxy on every call, backed by the same Retrofit.
        return getRetrofit().create(APIService.class);
    }
}
