/*
 * Home tab page that titles its toolbar for events and hosts an EventsFragment of type HOME in its
 * container.
 */
package com.norbevex.github.ui.feeds

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.ResourceIds
import com.norbevex.github.ui.base.BaseFragment
import com.norbevex.github.ui.timeline.EventsFragment

/**
 * Home Fragment 下的 Events
 */
class HomeEventsFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_home_container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(ResourceIds.Id.toolbar_title).setText(R.string.label_events)
        view.findViewById<FrameLayout>(ResourceIds.Id.fragment_container).apply {
            // Both home pages inflate the same layout and so start with the same container id;
            // renaming it gives this page its own id, which the replace below must use.
            id = R.id.id_home_event_container
        }

        val fragment = EventsFragment.Params(EventsFragment.Type.HOME).newInstance()

        // This runs on each view creation, so any child already in the container is replaced by a
        // new one.
        childFragmentManager
                .beginTransaction()
                .replace(
                        R.id.id_home_event_container,
                        fragment
                )
                .commit()
    }
}
