/*
 * Lazily builds one Retrofit service per endpoint: OAuth on the web host, REST and GraphQL on the
 * API host, and trending on its own host, with each base URL overridable by a system property.
 * Each service gets a new OkHttp client with logging and Stetho network interceptors, and REST and
 * GraphQL add one more interceptor each. All of them share one Retrofit.Builder that holds the
 * RxJava2 and Gson factories, and each sets its client and base URL just before building, so no
 * service inherits another's settings.
 */
package com.norbevex.github.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.norbevex.github.network.api.GraphQLApi
import com.norbevex.github.network.api.OAuthApi
import com.norbevex.github.network.api.RestApi
import com.norbevex.github.network.api.TrendingApi
import com.norbevex.github.network.graphql.GraphQLApiWrapper
import com.norbevex.github.network.interceptor.ApiInterceptor
import com.norbevex.github.network.interceptor.AuthInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Points at the web host and adds no interceptor beyond logging and Stetho.
 */
val authApi: OAuthApi by lazy {
    retrofitBuilder.client(okHttpBuilder.build())
            .baseUrl(System.getProperty("github.web.url", "https://github.com/"))
            .build()
            .create(OAuthApi::class.java)
}

val restApi: RestApi by lazy {
    // ApiInterceptor is an application interceptor, so it runs before the network interceptors and
    // the logs show its changes.
    retrofitBuilder.client(okHttpBuilder.addInterceptor(ApiInterceptor()).build())
            .baseUrl(apiBaseUrl)
            .build()
            .create(RestApi::class.java)
}

val trendingApi: TrendingApi by lazy {
    retrofitBuilder.client(okHttpBuilder.build())
            .baseUrl(System.getProperty("github.trending.url", "https://github-trending-api.now.sh/"))
            .build()
            .create(TrendingApi::class.java)
}

val graphApi: GraphQLApiWrapper by lazy {
    GraphQLApiWrapper(rawGraphApi)
}

// REST and GraphQL share the API host; the setting lets a run point it elsewhere
private val apiBaseUrl: String
    get() = System.getProperty("github.api.url", "https://api.github.com")

// A fresh builder on every access, so each API can add its own interceptors
private val okHttpBuilder: OkHttpClient.Builder
    get() {
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

        return OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .addNetworkInterceptor(StethoInterceptor())
    }

private val retrofitBuilder: Retrofit.Builder by lazy {
    Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
}

private val rawGraphApi: GraphQLApi by lazy {
    retrofitBuilder
            .client(okHttpBuilder.addInterceptor(AuthInterceptor()).build())
            .baseUrl(apiBaseUrl)
            .build()
            .create(GraphQLApi::class.java)
}
