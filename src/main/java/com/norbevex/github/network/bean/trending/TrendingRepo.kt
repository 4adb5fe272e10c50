/*
 * Holds one trending repository as a TrendingItem, with counts, links and a list of builtBy users.
 */
package com.norbevex.github.network.bean.trending

/**
 * Only language may be null.
 */
data class TrendingRepo(
    val author: String,
    val builtBy: List<User>,
    val currentPeriodStars: Int,
    val description: String,
    val forks: Int,
    val language: String?,
    val name: String,
    val stars: Int,
    val url: String
) : TrendingItem {
    data class User(
        val avatar: String,
        val href: String,
        val username: String
    )
}
