/*
 * Binds one trending developer row: names, avatar and a rank badge taken from the adapter
 * position, plus two click targets. Tapping the repository name opens that repository's URL, while
 * tapping anywhere else on the row opens the developer's detail screen.
 */
package com.norbevex.github.ui.trending.item

import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.CommonAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.commonadapter.library.holder.ViewHolder
import com.norbevex.github.R
import com.norbevex.github.network.bean.trending.TrendingDeveloper
import com.norbevex.github.orDefault
import kotlinx.android.synthetic.main.item_trending_developer.view.*

@LayoutId(R.layout.item_trending_developer)
class DeveloperItem : ViewHolder<TrendingDeveloper>() {
    override fun bind(developer: TrendingDeveloper, position: Int, adapter: CommonAdapter<TrendingDeveloper, out CommonHolder<TrendingDeveloper>>) {
        itemView.apply {
            // The display name is developer.name passed through orDefault with username as the
            // fallback.
            tv_developer_name.text = developer.name.orDefault(developer.username)
            tv_repo_name.text = developer.repo.name
            tv_repo_name.setOnClickListener(DeveloperRepoClick(this, developer, position))
            ic_actor.setImageURI(developer.avatar)

            // Position 0 is the top entry, so the rank comes straight from the list order.
            setRankBadge(position)

            setOnClickListener(DeveloperItemClick(this, developer, position))
        }
    }
}
