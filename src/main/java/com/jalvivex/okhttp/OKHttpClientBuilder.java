package com.jalvivex.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Returns a builder preset with shared timeouts: 10 seconds to connect and 30 seconds to read or
 * write. Callers can add more settings before calling build().
 */
public class OKHttpClientBuilder {

    //统一的超时设置
    public static OkHttpClient.Builder buildOKHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
