/*
 * Lists trending developers: it fetches them for the filter's selected language and period, then
 * binds each one with DeveloperItem inside the shared trending list screen.
 */
package com.norbevex.github.ui.trending

import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.ui.trending.item.DeveloperItem
import com.norbevex.github.network.bean.trending.TrendingDeveloper
import com.norbevex.github.network.trendingApi
import io.reactivex.Observable

class DeveloperTrendingFragment : TrendingBaseFragment<TrendingDeveloper>() {

    /**
     * pageSize is ignored. The language and period are read from the filter on each call, so a
     * reload after a filter change requests the new selection, and only page 1 reaches the
     * network.
     */
    override fun loadPage(page: Int, pageSize: Int): Observable<List<TrendingDeveloper>> {
        return trendingApi.developers(
            filter.selectedLanguage.urlParam,
            filter.selectedPeriod.query
        ).firstPageOnly(page)
    }

    override fun createAdapter(): WrapperAdapter<TrendingDeveloper, out CommonHolder<TrendingDeveloper>> =
        WrapperAdapter(activity, DeveloperItem::class.java)
}
