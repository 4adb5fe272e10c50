/*
 * Click handler that opens the commit comment's html_url in a custom tab, using the context of the
 * card view it was built with.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View
import com.norbevex.github.network.bean.Event
import com.norbevex.github.openInCustomTab

internal class CommitCommentClickListener(
        private val rootView: View,
        private val event: Event
) : View.OnClickListener {

    override fun onClick(v: View?) {
        rootView.context.openInCustomTab(event.payload.comment.html_url)
    }

}
