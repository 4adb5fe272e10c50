/*
 * Calls onLoadNext while scrolling down once a LinearLayoutManager shows its last item; other
 * layout managers never trigger it.
 */
package com.norbevex.github.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 列表向下滚动到最后一项时加载下一页
 */
abstract class BaseOnScrollListener : RecyclerView.OnScrollListener() {

    abstract fun onLoadNext()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Fires on every such scroll event, not once per page.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            onLoadNext()
        }
    }
}
