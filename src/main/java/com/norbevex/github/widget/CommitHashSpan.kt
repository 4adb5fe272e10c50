/*
 * Draws its text monospaced in R.color.text_blue. Measuring and drawing both set the typeface, so
 * the measured width matches what is drawn.
 */
package com.norbevex.github.widget

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.norbevex.github.R
import com.norbevex.github.getColor

/**
 * Commit hash 与分支名的样式：等宽蓝字
 */
class CommitHashSpan : MetricAffectingSpan() {

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = Typeface.MONOSPACE
    }

    override fun updateDrawState(paint: TextPaint) {
        updateMeasureState(paint)
        paint.color = getColor(R.color.text_blue)
    }
}
