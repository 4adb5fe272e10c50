package com.norbevex.github.network.bean

/**
 * files maps each file name to its file; Gson fills it in the JSON's order, so keys.first() is the
 * first file GitHub lists.
 */
data class Gist(
        val id: String,
        val html_url: String,
        val description: String?,
        val files: Map<String, GistFile>,
        val comments: Int,
        val owner: User
) {
    data class GistFile(
            val filename: String,
            val language: String?,
            val raw_url: String,
            val size: Int
    )
}
