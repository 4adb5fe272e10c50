/*
 * Drives a paged list: it sets up a RecyclerView, asks `api` for pages on first setup, on
 * scrolling near the end and on swipe-to-refresh, and shows each result in `adapter`. `isEnabled`
 * (from ToggleFlag) is set by `enable()` before each request and cleared by `disable()` when it
 * answers, so only one request runs at a time. The `page` field decides whether a response
 * replaces the list or is appended to it. `setupViews()` must be called once before anything else.
 * It attaches the views and starts the first load.
 */
package com.norbevex.github.ui.base

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.github.R
import com.norbevex.github.inflateView
import com.norbevex.github.network.handler.ApiHandler
import com.norbevex.github.widget.BaseOnScrollListener
import io.reactivex.functions.Consumer
import io.reactivex.Observable

class PagedListController<T>(
        private val requestHandler: ApiHandler,
        private val recyclerView: RecyclerView,
        private val layoutManager: RecyclerView.LayoutManager,
        private val refreshLayout: SwipeRefreshLayout,
        private val layoutStatus: View,
        private val adapter: WrapperAdapter<T, out CommonHolder<T>>,
        private val api: (page: Int, pageSize: Int) -> Observable<List<T>>
) : ToggleFlag() {

    /**
     * The next 1-based page to request. It only advances after a non-empty response, so an empty
     * page is asked for again on the next trigger.
     */
    private var page = 1
    private var pageSize = 20

    private val context: Context = recyclerView.context

    private val loadingView by lazy { R.layout.view_loading_footer.inflateView(context) }

    private val loadedView by lazy { R.layout.view_load_finished_footer.inflateView(context) }

    /**
     * Page 1 shows the refresh spinner. Later pages show the loading footer instead. The spinner
     * is set via `post` so it still shows when this runs before the layout is first measured, as
     * it does from `setupViews`.
     */
    override fun enable() {
        super.enable()
        if (page == 1)
            refreshLayout.post { refreshLayout.isRefreshing = true }
        else
            adapter.setFooterView(loadingView)
    }

    /**
     * Runs on success and on error, so the spinner always stops and `onFinished` always runs.
     */
    override fun disable() {
        super.disable()
        refreshLayout.isRefreshing = false
        onFinished.invoke()
    }

    // 加载结束回调
    private var onFinished: () -> Unit = { }

    fun setupViews() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        loadNextPage()
        recyclerView.addOnScrollListener(object : BaseOnScrollListener() {
            override fun onLoadNext() {
                loadNextPage()
            }
        })
        refreshLayout.setOnRefreshListener { reload() }
    }

    fun loadNextPage() {
        if (isEnabled) return
        enable()
        requestHandler.subscribeWithErrorCallback(api(page, pageSize), Consumer {
            disable()
            // On page 1 the old items are cleared first, so a refresh replaces the list instead of
            // appending to it. An empty page 1 shows the status view and then, via the else
            // branch, also the finished footer.
            if (page == 1) {
                adapter.clear()
                if (it.isEmpty())
                    showEmpty()
            }
            if (it.isNotEmpty()) {
                showContent()
                // For example, 20 items on page 1 move `page` to 2, so the next scroll asks for
                // page 2.
                page += 1
                adapter.addItems(it)
                adapter.notifyDataSetChanged()
            } else {
                // An empty later page marks the end of the list. `page` stays the same, so
                // scrolling again repeats the same request.
                adapter.setFooterView(loadedView)
            }
        }, { t, errorDispatcher ->
            disable()
            errorDispatcher.dispatch(t)
        })
    }

    fun showContent() {
        layoutStatus.visibility = View.INVISIBLE
        recyclerView.visibility = View.VISIBLE
    }

    fun showEmpty() {
        layoutStatus.visibility = View.VISIBLE
        recyclerView.visibility = View.INVISIBLE
    }

    fun reload() {
        // Dropped like any trigger while a request is in flight, whose response must not be
        // taken for page 1.
        if (isEnabled) return
        // Resetting to 1 makes the next response clear the adapter and put the spinner back.
        page = 1
        refreshLayout.isRefreshing = true
        loadNextPage()
    }
}
