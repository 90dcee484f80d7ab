package com.smart.base.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络访问接口类
 */
interface ApiService {

    companion object {

        var okHttpClient: OkHttpClient? = null

        /**
         * 创建Retrofit实例
         */
        fun create(): ApiService {
            val logging = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, not headers or bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC
            // Each call replaces the shared client, so get() then returns the one built by the
            // latest create().
            okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(logging).build()
            val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient!!)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            return retrofit.create(ApiService::class.java)
        }

        /**
         * 获取okhttpclient，首次调用时创建
         */
        @Synchronized
        fun get(): OkHttpClient {
            // Reuses any client set by create(); builds one only when none exists.
            if (okHttpClient == null) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BASIC
                okHttpClient = OkHttpClient.Builder()
                        .addInterceptor(logging).build()
            }
            return okHttpClient!!
        }
    }


}
