/*
 * Click handler for a push card's summary line that opens the compare view for the whole event,
 * using the bound root view's context.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View
import com.norbevex.github.network.bean.Event
import com.norbevex.github.openCompareOfEvent

internal class MoreCommitsClickListener(
        private val rootView: View,
        private val event: Event
) : View.OnClickListener {

    override fun onClick(v: View?) {
        rootView.context.openCompareOfEvent(event)
    }

}
