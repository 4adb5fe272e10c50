/*
 * A serializable user record whose property names double as the snake_case JSON keys.
 */
package com.norbevex.github.network.bean

import java.io.Serializable

data class Actor(
        val id: Int,
        val login: String,
        val display_login: String,
        val gravatar_id: String,
        val url: String,
        val avatar_url: String
) : Serializable
