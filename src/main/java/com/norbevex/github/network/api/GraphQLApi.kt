package com.norbevex.github.network.api

import com.google.gson.JsonElement
import com.norbevex.github.network.bean.GraphQLRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * GitHub GraphQL v4. The raw response ({"data": …, "errors": …}) is left to GraphQLApiWrapper.
 */
interface GraphQLApi {

    @POST("graphql")
    fun query(@Body request: GraphQLRequest): Observable<JsonElement>
}
