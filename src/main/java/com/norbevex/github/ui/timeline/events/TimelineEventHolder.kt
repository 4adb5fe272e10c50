/*
 * List item for a timeline event. After the base bind, it shows the actor's avatar, which opens
 * the actor's detail when tapped, and a description whose links can be tapped. hideAvatar hides
 * the avatar frame, and the next bindData makes it visible again.
 */
package com.norbevex.github.ui.timeline.events

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.ui.timeline.events.base.BaseTimelineViewHolder
import com.norbevex.github.widget.TranslateDraweeView

/**
 * 事件通知条目
 */
@LayoutId(R.layout.item_timeline_event)
class TimelineEventHolder : BaseTimelineViewHolder() {

    override fun bindData(event: Event) {
        val view = itemView
        // super.bindData runs first, so anything set below wins over the base bind for the same views.
        super.bindData(event)
        // This is reset to visible on every bind, which undoes any earlier hideAvatar call on this
        // item.
        view.findViewById<FrameLayout>(R.id.layout_avatar).visibility = View.VISIBLE

        val iconView = view.findViewById<TranslateDraweeView>(R.id.ic_actor)
        iconView.setImageURI(event.actor.avatar_url)
        iconView.setOnClickListener { event.openActorDetail() }

        val descView = view.findViewById<TextView>(R.id.tv_description)
        descView.text = event.describe()
        // LinkMovementMethod lets link spans in the description respond to taps; without it they
        // would show but do nothing.
        descView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun hideAvatar() {
        itemView.findViewById<FrameLayout>(R.id.layout_avatar).visibility = View.GONE
    }
}
