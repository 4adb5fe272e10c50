/*
 * Colors and strings resolve through the App instance, while inflateView inflates a layout id with
 * no parent.
 */
package com.norbevex.github

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

fun getColor(res: Int): Int {
    return ContextCompat.getColor(App.get(), res)
}

fun Int.inflateView(context: Context): View {
    return View.inflate(context, this, null)
}

fun getStringRes(res: Int): String {
    return App.get().getString(res)
}
