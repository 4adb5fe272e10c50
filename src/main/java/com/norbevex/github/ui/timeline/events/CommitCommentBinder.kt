/*
 * Fills a commit-comment card. It shows the comment body and makes the whole card open the
 * comment's web page through CommitCommentClickListener. The card is titled with the commented
 * commit's short hash, styled by CommitHashSpan.
 */
package com.norbevex.github.ui.timeline.events

import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.ui.timeline.events.base.TimelineEventViewHolder
import com.norbevex.github.widget.CommitHashSpan

class CommitCommentBinder : TimelineEventViewHolder() {

    override fun getCardLayoutId() = R.layout.view_event_commit_comment

    override fun bindContent(view: View, event: Event) {
        val commentView = view.findViewById<TextView>(R.id.tv_comment_content)
        commentView.text = event.payload.comment.body

        view.findViewById<CardView>(R.id.event_card_view)
                .setOnClickListener(CommitCommentClickListener(view, event))

        val commitId = event.payload.comment.commit_id
        val titleView = view.findViewById<TextView>(R.id.tv_comment_desc)
        // The hash is cut to its first 8 characters, so commit_id must hold at least 8, or
        // substring(0, 8) throws; a 40-character SHA shows only its first 8.
        titleView.text = Spanny().append("1 comment at ")
                .append(commitId.substring(0, 8), CommitHashSpan())
    }
}
