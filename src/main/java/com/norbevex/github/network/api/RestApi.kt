package com.norbevex.github.network.api

import com.norbevex.github.network.bean.Event
import com.norbevex.github.network.bean.Gist
import com.norbevex.github.network.bean.Repo
import com.norbevex.github.network.bean.User
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * GitHub REST v3. Paths are relative to the base URL; pages are 1-based and perPage goes out as
 * per_page.
 */
interface RestApi {

    /** The user the token belongs to. */
    @GET("user")
    fun currentUserInfo(): Observable<User>

    @GET("users/{username}")
    fun userInfo(@Path("username") username: String): Observable<User>

    /** The signed-in user's starred repositories. */
    @GET("user/starred")
    fun myStars(@Query("page") page: Int, @Query("per_page") perPage: Int): Observable<List<Repo>>

    @GET("users/{username}/starred")
    fun userStars(@Path("username") username: String,
                  @Query("page") page: Int,
                  @Query("per_page") perPage: Int): Observable<List<Repo>>

    @GET("users/{login}/received_events")
    fun receivedEvents(@Path("login") login: String,
                       @Query("page") page: Int,
                       @Query("per_page") perPage: Int): Observable<List<Event>>

    /** Retrofit rejects a null login when the call is made. */
    @GET("users/{login}/events")
    fun userEvents(@Path("login") login: String?,
                   @Query("page") page: Int,
                   @Query("per_page") perPage: Int): Observable<List<Event>>

    /** Retrofit rejects a null login when the call is made. */
    @GET("orgs/{org}/events")
    fun orgEvents(@Path("org") login: String?,
                  @Query("page") page: Int,
                  @Query("per_page") perPage: Int): Observable<List<Event>>

    /** fullName is "owner/name"; encoded keeps its slash as a path separator. */
    @GET("repos/{fullName}")
    fun repo(@Path("fullName", encoded = true) fullName: String): Observable<Repo>

    @GET("users/{user}/repos")
    fun userRepo(@Path("user") user: String,
                 @Query("page") page: Int,
                 @Query("per_page") perPage: Int): Observable<List<Repo>>

    /** The signed-in user's gists. */
    @GET("gists")
    fun gists(@Query("page") page: Int, @Query("per_page") perPage: Int): Observable<List<Gist>>

    @GET("orgs/{org}/members")
    fun orgMembers(@Path("org") org: String,
                   @Query("page") page: Int,
                   @Query("per_page") perPage: Int): Observable<List<User>>
}
