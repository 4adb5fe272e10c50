package com.norbevex.github.network.api

import com.norbevex.github.network.bean.AccessToken
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * GitHub's OAuth web flow, on the github.com host. Without the JSON Accept header GitHub answers
 * form-encoded.
 */
interface OAuthApi {

    /** Exchanges the code from the OAuth callback for an access token. */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("login/oauth/access_token")
    fun accessToken(@Field("client_id") clientId: String,
                    @Field("client_secret") clientSecret: String,
                    @Field("code") code: String): Observable<AccessToken>
}
