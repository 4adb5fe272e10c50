/*
 * Lists trending repositories the same way as the developer screen. It also writes each row's
 * recent-star line after binding, since that line depends on the filter's selected period and
 * RepoItem.bind receives no period.
 */
package com.norbevex.github.ui.trending

import com.norbevex.commonadapter.library.adapter.CommonAdapter
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.github.network.bean.trending.TrendingRepo
import com.norbevex.github.network.trendingApi
import com.norbevex.github.ui.trending.item.RepoItem
import io.reactivex.Observable

class RepoTrendingFragment : TrendingBaseFragment<TrendingRepo>() {

    /**
     * As with developers, pageSize is unused, and every page after the first becomes an empty list
     * without a request.
     */
    override fun loadPage(page: Int, pageSize: Int): Observable<List<TrendingRepo>> {
        return trendingApi.repositories(
            filter.selectedLanguage.urlParam,
            filter.selectedPeriod.query
        ).firstPageOnly(page)
    }

    override fun createAdapter(): WrapperAdapter<TrendingRepo, RepoItem> {
        return WrapperAdapter(activity, RepoItem::class.java).apply {
            setAfterBindListener(object : CommonAdapter.AfterBindListener<TrendingRepo, RepoItem> {
                override fun afterBind(position: Int, data: TrendingRepo, viewHolder: RepoItem) {
                    // The period is read at bind time, so rows bound after a period change and
                    // reload show the new period's wording.
                    viewHolder.setRecentStars(data, filter.selectedPeriod)
                }
            })
        }
    }
}
