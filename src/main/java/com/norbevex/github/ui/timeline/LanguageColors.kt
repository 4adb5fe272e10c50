/*
 * Maps a language name to a display color from the languages.json asset, parsing the file once on
 * first lookup and caching each answer per name.
 */
package com.norbevex.github.ui.timeline

import android.graphics.Color
import com.norbevex.github.App
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 编程语言相应的颜色
 */
object LanguageColors {

    /**
     * Reads the whole asset as UTF-8 text; needs the App instance to exist on first use.
     */
    private val languageColorsObject by lazy {
        val application = App.get()
        val inputStream = application.assets.open("languages.json")
        val bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF8"))
        val text = bufferedReader.readText()
        inputStream.close()
        bufferedReader.close()
        JSONObject(text)
    }

    private val colorCache = mutableMapOf<String, Int>()

    fun getLanguageColor(language: String?): Int {
        // A null language gets LTGRAY without touching the cache.
        if (language == null) return Color.LTGRAY
        colorCache[language]?.let { return it }
        // A language absent from the JSON, lacking a color field, or with an unparsable color
        // throws, and the catch caches LTGRAY so it is not looked up again.
        try {
            val json = languageColorsObject.getJSONObject(language)
            colorCache.put(language, if (json != null) {
                Color.parseColor(json.getString("color"))
            } else {
                Color.LTGRAY
            })
        } catch (e: Exception) {
            colorCache.put(language, Color.LTGRAY)
        }
        // Both branches above put an entry for this language, so the lookup is non-null.
        return colorCache[language]!!
    }
}
