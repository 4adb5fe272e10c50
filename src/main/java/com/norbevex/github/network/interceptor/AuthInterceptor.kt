/*
 * Adds a v4.idl Accept header and the stored token to each request. On a 401 it closes the
 * response, clears the token and throws AuthFailedException, while every other status, including
 * 404, passes through unchanged.
 */
package com.norbevex.github.network.interceptor

import com.norbevex.github.AppConfig
import com.norbevex.github.network.exception.AuthFailedException
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = AppConfig.token().get()
        val response = chain.proceed(request.newBuilder()
                .header("Accept", "application/vnd.github.v4.idl")
                .header("Authorization", "token ${token?.access_token}")
                .build())

        if(response.code() == 401) {
            response.close()
            AppConfig.token().set(null)
            throw AuthFailedException()
        }

        return response
    }
}
