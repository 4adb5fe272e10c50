/*
 * Binds one trending repository row: name, description, total stars, optional language with its
 * colour, a click that opens the repository, and the rank badge. The recent-star line is filled
 * separately by setRecentStars, which the repository fragment calls after each bind with the
 * selected period.
 */
package com.norbevex.github.ui.trending.item

import android.annotation.SuppressLint
import android.view.View
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.CommonAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.commonadapter.library.holder.ViewHolder
import com.norbevex.github.R
import com.norbevex.github.network.bean.trending.TrendingRepo
import com.norbevex.github.ui.timeline.LanguageColors
import com.norbevex.github.ui.trending.model.Period
import com.norbevex.github.CountFormatter
import kotlinx.android.synthetic.main.item_trending_repo.view.*

@LayoutId(R.layout.item_trending_repo)
class RepoItem : ViewHolder<TrendingRepo>() {

    override fun bind(data: TrendingRepo, position: Int, adapter: CommonAdapter<TrendingRepo, out CommonHolder<TrendingRepo>>) {
        itemView.apply {
            tv_repo_name.text = data.name
            tv_repo_desc.text = data.description
            // Total stars are shown as the raw number, unlike the recent count, which goes through
            // CountFormatter.
            tv_star_count.text = data.stars.toString()

            // Elvis binds tighter than the comparison, so null gives 0 > 0, which is false. An
            // empty string is also false, while "Kotlin" gives 6 > 0, true.
            val hasLanguage = data.language?.length ?: 0 > 0
            if (hasLanguage) {
                tv_language.text = data.language
                ic_language.setColorFilter(LanguageColors.getLanguageColor(data.language))
            }

            // When there is no language, the old text and colour are left in place but both views
            // are hidden, so nothing stale from a reused row shows.
            val visibility = if (hasLanguage) View.VISIBLE else View.GONE
            tv_language.visibility = visibility
            ic_language.visibility = visibility

            setOnClickListener(RepoItemClick(this, data, position))

            setRankBadge(position)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setRecentStars(data: TrendingRepo, period: Period) {
        val currentPeriodStarCount = CountFormatter.starCountText(data.currentPeriodStars)
        // The result is the formatted count, a space, then the period's desc text.
        val recentStarCountText = "$currentPeriodStarCount ${period.desc}"
        itemView.tv_star_recently.text = recentStarCountText
    }
}
