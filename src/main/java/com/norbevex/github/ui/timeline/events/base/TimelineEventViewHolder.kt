/*
 * Base for timeline event rows that share one parent layout. bindData fills the shared avatar and
 * description, inflates the subclass's card into a stub, then calls bindContent. Subclasses supply
 * only the card layout id and the binding of its views.
 */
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
    abstract fun getCardLayoutId(): Int

    abstract fun bindContent(itemView: View, event: Event)

    override fun getLayoutId(): Int {
        return R.layout.item_timeline_event_parent
    }

    override fun bindData(event: Event) {
        super.bindData(event)

        // Reset on every bind, which undoes any earlier hideAvatar call on this same view.
        itemView.findViewById<FrameLayout>(R.id.layout_avatar).visibility = View.VISIBLE

        itemView.findViewById<TranslateDraweeView>(R.id.ic_actor).setImageURI(event.actor.avatar_url)
        itemView.findViewById<TranslateDraweeView>(R.id.ic_actor).setOnClickListener { event.openActorDetail() }

        // The stub is gone once inflated, so the card layout is only inflated on first bind
        if (itemView.findViewById<View>(R.id.stub_card_content) != null) {
            // layoutResource must be set before inflate(), which swaps the stub for the layout
            // given by getCardLayoutId().
            itemView.findViewById<ViewStub>(R.id.stub_card_content).layoutResource = getCardLayoutId()
            itemView.findViewById<ViewStub>(R.id.stub_card_content).inflate()
        }

        itemView.findViewById<TextView>(R.id.tv_event_desc).text = event.describe()
        // LinkMovementMethod makes links inside the description text respond to taps.
        itemView.findViewById<TextView>(R.id.tv_event_desc).movementMethod = LinkMovementMethod.getInstance()

        // Runs last so that subclasses find the inflated card views already inside itemView.
        bindContent(itemView, event)
    }

    /**
     * The next bindData makes the avatar visible again, so call this after binding.
     */
    fun hideAvatar() {
        itemView.findViewById<FrameLayout>(R.id.layout_avatar).visibility = View.GONE
    }
}
