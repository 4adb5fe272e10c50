/*
 * Click handler for a repository card that opens the event's repository, taking the context from
 * the card's root view.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View
import com.norbevex.github.network.bean.Event
import com.norbevex.github.openRepoOfEvent

internal class RepoInfoClickListener(
        private val rootView: View,
        private val event: Event
) : View.OnClickListener {

    override fun onClick(v: View?) {
        rootView.context.openRepoOfEvent(event)
    }

}
