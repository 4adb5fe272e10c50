/*
 * Default language-change callback that ignores the selected language.
 */
package com.norbevex.github.ui.trending.model

import com.norbevex.github.network.bean.trending.TrendingLanguage.Language

val NoOpLanguageCallback: (Language) -> Unit = {}
