package com.norbevex.github.network.bean

import java.io.Serializable

/**
 * A GitHub account, a user or an organisation (type "User" or "Organization"), as /user and
 * /users/{login} return it. Repo and gist owners, org members and an event's member use the same
 * shape with the counts left out. Property names are the JSON keys. Every property has a default,
 * so Gson builds it through the no-arg constructor, and a stored copy (AppConfig.userInfo) still
 * reads back when a key is missing.
 */
data class User(
        val login: String = "",
        val type: String = "User",
        val name: String? = null,
        val avatar_url: String = "",
        val html_url: String = "",
        val followers: Int = 0,
        val following: Int = 0,
        val public_repos: Int = 0
) : Serializable
