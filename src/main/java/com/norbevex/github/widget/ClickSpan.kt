/*
 * Forwards span clicks to a View.OnClickListener; the empty updateDrawState drops ClickableSpan's
 * default underline and link colour.
 */
package com.norbevex.github.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 点击交给 listener；不改变文字样式，样式由同一段文字上的其他 span 决定
 */
class ClickSpan(private val listener: View.OnClickListener) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
    }
}
