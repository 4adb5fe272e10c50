/*
 * Holds a release's required tag name, plus a name and body that may be null.
 */
package com.norbevex.github.network.bean

data class Release(
    val body: String?,
    val name: String?,
    val tag_name: String
)
