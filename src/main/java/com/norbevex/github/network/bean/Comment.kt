/*
 * A commit comment whose user reuses Actor, with property names matching the JSON keys.
 */
package com.norbevex.github.network.bean

data class Comment(val html_url: String,
                   val commit_id: String,
                   val user: Actor,
                   val body: String)
