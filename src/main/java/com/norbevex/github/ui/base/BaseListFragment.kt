/*
 * Generic paged list screen where subclasses supply loadPage and createAdapter. Each created
 * view's RecyclerView, pull-to-refresh and status area are handed to a fresh PagedListController
 * that drives loading. The adapter is created once per fragment and reused across views, while the
 * controller is rebuilt for each view. Both reloadData and the refresh gesture go through that
 * controller, and reselecting the screen scrolls the list back to the top.
 */
package com.norbevex.github.ui.base

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.R
import com.norbevex.github.Reselectable
import com.norbevex.github.ResourceIds
import com.norbevex.github.widget.SpaceItemDecoration
import io.reactivex.Observable
import org.jetbrains.anko.dip

/**
 * BaseListFragment
 */
abstract class BaseListFragment<Item> : BaseFragment(), Reselectable {

    override val layoutId = R.layout.fragment_base_list
    /**
     * Passed to the controller only as the lambda in createPaginate.
     */
    abstract fun loadPage(page: Int, pageSize: Int): Observable<List<Item>>
    abstract fun createAdapter(): WrapperAdapter<Item, out CommonHolder<Item>>

    /**
     * lazy builds the adapter on first use and keeps it for the fragment's life, so a recreated
     * view gets the same adapter object.
     */
    val adapter by lazy { createAdapter() }
    /**
     * Made anew in onViewCreated for each view, since it holds that view's widgets and a view
     * destroyed with a request in flight leaves its controller loading for good.
     */
    private lateinit var paginate: PagedListController<Item>

    /**
     * This reads view!!, so it must come after onCreateView has returned a view.
     */
    private fun createPaginate() =
        PagedListController<Item>(
                this,
                view!!.findViewById<RecyclerView>(ResourceIds.Id.recyclerView),
                LinearLayoutManager(requireContext()),
                view!!.findViewById<SwipeRefreshLayout>(ResourceIds.Id.layout_refresh),
                view!!.findViewById<LinearLayout>(ResourceIds.Id.layout_status),
                adapter,
                { page, pageSize -> loadPage(page, pageSize) }
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The refresh gesture reaches the controller through reloadData.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.Id.layout_refresh).setOnRefreshListener { reloadData() }
        view.findViewById<RecyclerView>(ResourceIds.Id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(ResourceIds.Id.recyclerView).adapter = adapter
        view.findViewById<RecyclerView>(ResourceIds.Id.recyclerView).addItemDecoration(SpaceItemDecoration(requireActivity().dip(1)))
        paginate = createPaginate()
        paginate.setupViews()
    }

    fun reloadData() {
        // Throws if called before onViewCreated has run, since paginate is lateinit.
        paginate.reload()
    }

    override fun onReselected() {
        // Does nothing when the view is gone or has no recyclerView.
        view?.findViewById<RecyclerView?>(ResourceIds.Id.recyclerView)?.smoothScrollToPosition(0)
    }
}
