/*
 * Holds popular and all language lists as one TrendingItem.
 */
package com.norbevex.github.network.bean.trending

data class TrendingLanguage(val popular: List<Language>,
                            val all: List<Language>) : TrendingItem {
    /**
     * urlParam is nullable; name is not.
     */
    data class Language(
        val urlParam: String?,
        val name: String
    )
}
