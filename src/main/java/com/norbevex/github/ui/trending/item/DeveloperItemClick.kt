/*
 * Opens the user detail screen for a trending developer when its row is tapped, passing the
 * username and avatar URL.
 */
package com.norbevex.github.ui.trending.item

import android.view.View
import com.norbevex.github.network.bean.trending.TrendingDeveloper
import com.norbevex.github.ui.user.UserDetailActivity
import kotlinx.android.synthetic.main.item_trending_developer.view.*

class DeveloperItemClick(
        private val view: View,
        private val developer: TrendingDeveloper,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The stored row view, not the clicked v, supplies both the context and the ic_actor
        // avatar view handed to openWithAvatar.
        UserDetailActivity.Params(developer.username, developer.avatar).openWithAvatar(view.context, view.ic_actor)
    }

}
