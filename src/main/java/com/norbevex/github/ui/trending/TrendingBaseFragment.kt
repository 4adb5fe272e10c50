/*
 * Shared base for the trending lists: it supplies the layout, builds the language and period
 * filter over that layout's views, and reloads the list whenever either selection changes.
 * Subclasses only provide loadPage and createAdapter, and wrap their request in firstPageOnly.
 */
package com.norbevex.github.ui.trending

import android.os.Bundle
import android.view.View
import com.norbevex.github.R
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.ui.trending.model.TrendingFilter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_trending_list.*

abstract class TrendingBaseFragment<Item> : BaseListFragment<Item>() {

    override val layoutId: Int = R.layout.fragment_trending_list

    // Lazy because it reads the fab, bottom sheet and list views, which exist only after the
    // layout is inflated.
    val filter: TrendingFilter by lazy {
        TrendingFilter(
            this,
            fab_trending,
            bottom_sheet,
            recyclerView
        )
    }

    /**
     * 只保留第一页的请求，其余页返回空列表
     */
    fun <T> Observable<List<T>>.firstPageOnly(page: Int): Observable<List<T>> {
        // For example, page 1 returns the receiver unchanged, while page 2 returns Observable.just
        // of an empty list, so the receiver is never subscribed.
        return if (page != 1) {
            Observable.just(listOf())
        } else {
            this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first so the layout's views exist before the lazy filter is first read by
        // initialize; the change callbacks are attached only after initialize.
        super.onViewCreated(view, savedInstanceState)

        filter.initialize()
        filter.languageChangeCallback = { reloadData() }
        filter.periodChangeCallback = { reloadData() }
    }
}
