/*
 * Holds a trending developer's profile fields plus exactly one nested Repo.
 */
package com.norbevex.github.network.bean.trending

data class TrendingDeveloper(
    val avatar: String,
    val name: String,
    val repo: Repo,
    val url: String,
    val username: String
) {
    /**
     * All three fields are non-null.
     */
    data class Repo(
        val description: String,
        val name: String,
        val url: String
    )
}
