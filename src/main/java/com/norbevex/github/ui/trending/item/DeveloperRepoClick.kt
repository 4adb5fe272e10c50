/*
 * Opens the repository listed beside a trending developer in a custom tab, using the context of
 * the stored row view and developer.repo.url.
 */
package com.norbevex.github.ui.trending.item

import android.view.View
import com.norbevex.github.network.bean.trending.TrendingDeveloper
import com.norbevex.github.openInCustomTab

class DeveloperRepoClick(
        private val view: View,
        private val developer: TrendingDeveloper,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.context.openInCustomTab(developer.repo.url)
    }

}
