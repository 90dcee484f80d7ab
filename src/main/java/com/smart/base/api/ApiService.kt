/*
 * Builds the HTTP client and the Retrofit proxy for the backend. create() always builds a new
 * client with logging and the server-redirect interceptor, stores it in okHttpClient, and binds
 * Retrofit to BASE_URL with Gson conversion. get() builds the same kind of client only when none
 * is stored yet. A later create() replaces the client that get() returned.
 */
package com.smart.base.api

import okhttp3.Interceptor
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
         * With the system property smartpen.server set (host:port), every request of the shared
         * client goes to that server instead (path and query kept); unset, requests go where they
         * are addressed.
         */
        private val localServer = Interceptor { chain ->
            val server = System.getProperty("smartpen.server")
                ?: return@Interceptor chain.proceed(chain.request())
            val url = chain.request().url.newBuilder().scheme("http")
                .host(server.substringBefore(":")).port(server.substringAfter(":").toInt()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }

        /**
         * 创建Retrofit实例
         */
        fun create(): ApiService {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(logging).addInterceptor(localServer).build()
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
            // Builds a client only once. Later calls return the stored client, including one that
            // create() set.
            if (okHttpClient == null) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BASIC
                okHttpClient = OkHttpClient.Builder()
                        .addInterceptor(logging).addInterceptor(localServer).build()
            }
            return okHttpClient!!
        }
    }


}
