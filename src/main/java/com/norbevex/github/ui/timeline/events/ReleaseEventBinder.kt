/*
 * Fills a release card with the release's title, body text and tag name.
 */
package com.norbevex.github.ui.timeline.events

import android.view.View
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.orDefault
import com.norbevex.github.ui.timeline.events.base.TimelineEventViewHolder

class ReleaseEventBinder : TimelineEventViewHolder() {
    override fun getCardLayoutId() = R.layout.view_event_release

    override fun bindContent(view: View, event: Event) {
        val release = event.payload.release
        // The title comes from name, with tag_name passed to orDefault as the fallback, so the tag
        // may appear both here and in tv_tag_name.
        view.findViewById<TextView>(R.id.tv_release_title).text = release.name.orDefault(release.tag_name)
        view.findViewById<TextView>(R.id.tv_release_desc).text = release.body
        view.findViewById<TextView>(R.id.tv_tag_name).text = release.tag_name
    }

}
