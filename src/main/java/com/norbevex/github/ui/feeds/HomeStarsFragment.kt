/*
 * Home tab page that titles its toolbar for stars and hosts a StarListFragment in its container,
 * set up the way HomeEventsFragment sets up its own.
 */
package com.norbevex.github.ui.feeds

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.ResourceIds
import com.norbevex.github.ui.base.BaseFragment
import com.norbevex.github.ui.stars.StarListFragment

/**
 * Home Fragment 下的 Stars
 */
class HomeStarsFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_home_container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(ResourceIds.Id.toolbar_title).setText(R.string.label_stars)
        view.findViewById<FrameLayout>(ResourceIds.Id.fragment_container).apply {
            // The id is renamed from the shared layout's id so the replace below targets this
            // page's own container.
            id = R.id.id_home_star_container
        }

        // Each new view commits a fresh StarListFragment over whatever the container held.
        childFragmentManager
                .beginTransaction()
                .replace(
                        R.id.id_home_star_container,
                        StarListFragment.Params().newInstance()
                )
                .commit()
    }
}
