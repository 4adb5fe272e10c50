/*
 * Removes every cookie held for the app's WebViews; the null argument means no callback reports
 * when removal finishes.
 */
package com.norbevex.github.ui

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

fun clearCookies(context: Context) {
    CookieSyncManager.createInstance(context)
    CookieManager.getInstance().removeAllCookies(null)
}
