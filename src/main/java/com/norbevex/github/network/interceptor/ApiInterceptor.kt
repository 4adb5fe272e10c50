/*
 * OkHttp interceptor that adds the GitHub v3 JSON Accept header and a token Authorization header.
 * It turns a 404 into NotFoundException, and a 401 into AuthFailedException after clearing the
 * stored token.
 */
package com.norbevex.github.network.interceptor

import com.norbevex.github.AppConfig
import com.norbevex.github.network.exception.AuthFailedException
import com.norbevex.github.network.exception.NotFoundException
import okhttp3.Interceptor
import okhttp3.Response

class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = AppConfig.token().get()
        val response = chain.proceed(request.newBuilder()
                .header("Accept", "application/vnd.github.v3+json")
                .header("Authorization", "token ${token?.access_token}")
                .build())

        if (response.code() == 404) {
            // Each error branch closes the response before throwing so its resources are released;
            // the status message is read from the already received response.
            response.close()
            throw NotFoundException(response.message())
        }

        if(response.code() == 401) {
            response.close()
            AppConfig.token().set(null)
            throw AuthFailedException()
        }

        return response
    }
}
