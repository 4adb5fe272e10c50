// Stand-in for Spanny (com.binaryfork:spanny): only the members this app calls, written from its callers.
package com.binaryfork.spanny

import android.text.SpannableStringBuilder
import android.text.Spanned

/** A SpannableStringBuilder whose appends return Spanny, so chains keep the type. */
class Spanny : SpannableStringBuilder() {

    /** Appends [text] and sets every span in [spans] over the appended range. */
    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        super.append(text)
        for (span in spans) setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    override fun append(text: CharSequence?): Spanny {
        super.append(text)
        return this
    }
}
