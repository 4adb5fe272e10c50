/*
 * Click handler for a push card's second hash that opens commits[1] in the event's repo, so it is
 * attached only when there are two or more commits.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View
import com.norbevex.github.network.bean.Event
import com.norbevex.github.openEventCommit

internal class PushSecondCommitClickListener(
        private val rootView: View,
        private val event: Event
) : View.OnClickListener {

    override fun onClick(v: View?) {
        rootView.context.openEventCommit(event.repo, event.payload.commits[1])
    }

}
