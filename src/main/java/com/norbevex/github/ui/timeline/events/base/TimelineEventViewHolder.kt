package com.norbevex.github.ui.timeline.events.base

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.widget.TranslateDraweeView

abstract class TimelineEventViewHolder : BaseTimelineViewHolder() {
    /**
     * This is inflated only once per holder, on first bind, so it must not vary by event.
     */
    abstract fun getCardLayoutId(): Int

    abstract fun bindContent(itemView: View, event: Event)

    override fun getLayoutId(): Int {
        return R.layout.item_timeline_event_parent
    }

    override fun bindData(event: Event) {
        super.bindData(event)

        // Visibility is reset on every bind because a reused holder may still have the avatar
        // hidden by hideAvatar.
        val avatarLayout = itemView.findViewById(R.id.layout_avatar) as FrameLayout?
        avatarLayout!!.visibility = View.VISIBLE

        (itemView.findViewById(R.id.ic_actor) as TranslateDraweeView).setImageURI(event.actor!!.avatar_url)
        (itemView.findViewById(R.id.ic_actor) as TranslateDraweeView).setOnClickListener { event.openActorDetail() }

        // The stub is gone once inflated, so the card layout is only inflated on first bind
        if (itemView.findViewById<View>(R.id.stub_card_content) != null) {
            (itemView.findViewById(R.id.stub_card_content) as ViewStub).layoutResource = getCardLayoutId()
            (itemView.findViewById(R.id.stub_card_content) as ViewStub).inflate()
        }

        (itemView.findViewById(R.id.tv_event_desc) as TextView).text = event.describe()
        (itemView.findViewById(R.id.tv_event_desc) as TextView).movementMethod = LinkMovementMethod.getInstance()

        // This runs after the card stub has been inflated, so subclasses can find their card views
        // in itemView.
        bindContent(itemView, event)
    }

    /**
     * The next bindData makes the avatar visible again, so call this after binding.
     */
    fun hideAvatar() {
        val avatarLayout = itemView.findViewById(R.id.layout_avatar) as FrameLayout?
        avatarLayout!!.visibility = View.GONE
    }
}
