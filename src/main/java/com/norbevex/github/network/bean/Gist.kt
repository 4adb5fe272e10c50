package com.norbevex.github.network.bean

/**
 * files maps each file name to its file; Gson fills it in the JSON's order, so keys.first() is the
 * first file GitHub lists.
 */
data class Gist(
        val html_url: String,
        val description: String?,
        val files: Map<String, Any>,
        val comments: Int,
        val owner: User
)
