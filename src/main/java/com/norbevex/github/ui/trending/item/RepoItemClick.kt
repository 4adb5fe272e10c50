/*
 * Opens a trending repository's URL in a custom tab when its row is tapped, taking the context
 * from the stored row view.
 */
package com.norbevex.github.ui.trending.item

import android.view.View
import com.norbevex.github.network.bean.trending.TrendingRepo
import com.norbevex.github.openInCustomTab

class RepoItemClick(
        private val view: View,
        private val repo: TrendingRepo,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.context.openInCustomTab(repo.url)
    }
}
