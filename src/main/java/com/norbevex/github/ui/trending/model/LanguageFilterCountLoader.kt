/*
 * Supplies the stored per-language pick counts, or an empty map when none are saved.
 */
package com.norbevex.github.ui.trending.model

import com.norbevex.github.AppConfig

val LanguageFilterCountLoader: () -> HashMap<String, Int> = {
    AppConfig.languageFilterCount().get() ?: HashMap()
}
