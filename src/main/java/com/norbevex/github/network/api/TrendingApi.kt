package com.norbevex.github.network.api

import com.norbevex.github.network.bean.trending.TrendingDeveloper
import com.norbevex.github.network.bean.trending.TrendingLanguage
import com.norbevex.github.network.bean.trending.TrendingRepo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The trending API. language is a TrendingLanguage.Language urlParam (null leaves the parameter
 * out, meaning every language); since is "daily", "weekly" or "monthly".
 */
interface TrendingApi {

    @GET("repositories")
    fun repositories(@Query("language") language: String?,
                     @Query("since") since: String): Observable<List<TrendingRepo>>

    @GET("developers")
    fun developers(@Query("language") language: String?,
                   @Query("since") since: String): Observable<List<TrendingDeveloper>>

    @GET("languages")
    fun languages(): Observable<TrendingLanguage>
}
