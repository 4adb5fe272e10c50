/*
 * Click listener that ignores taps, set on a push card's summary line when the push has exactly
 * two commits, both already shown as rows.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View

internal object TwoCommitsNoOpListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // do nothing
    }

}
