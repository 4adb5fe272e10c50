/*
 * Drives the shared paged-list behaviour of BaseListFragment through a PagedFragment whose pages
 * never load on their own. Each loadPage call records the requested page number and hands back a
 * new PublishSubject, and answer or fail then push a result into the most recent one once the
 * fragment has subscribed. The tests check the refresh spinner, the footer row, the empty-state
 * view and which page numbers were requested, including when a pull is ignored. view, list,
 * refresh and status are lazy, so the first read of view is what shows the fragment, and show
 * resets the app just before that read.
 */
package com.norbevex.github

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.github.network.exception.AuthFailedException
import com.norbevex.github.ui.LicenseFragment
import com.norbevex.github.ui.LicenseFragment.Project
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.ui.user.LoginActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PagedListTest {

    /** A list whose pages the test answers by hand. */
    class PagedFragment : BaseListFragment<Project>() {
        /**
         * Page numbers in the order loadPage was called; a refresh that restarts the list shows up
         * as another 1.
         */
        val requests = mutableListOf<Int>()
        /**
         * One subject per request; only the last one is ever answered or failed.
         */
        private val pages = mutableListOf<PublishSubject<List<Project>>>()

        override fun loadPage(page: Int, pageSize: Int): Observable<List<Project>> {
            requests += page
            return PublishSubject.create<List<Project>>().also { pages += it }
        }

        override fun createAdapter() = WrapperAdapter(requireContext(), LicenseFragment.LicenseViewHolder::class.java)

        /**
         * The wait is needed because a PublishSubject drops items emitted before anyone
         * subscribes, so answering too early would lose the page.
         */
        fun answer(items: List<Project>) = waitUntil { pages.last().hasObservers() }.also { pages.last().onNext(items) }

        fun fail(error: Throwable) = waitUntil { pages.last().hasObservers() }.also { pages.last().onError(error) }
    }

    private val fragment = PagedFragment()
    /**
     * First access shows the fragment in a container; later reads reuse the same view.
     */
    private val view by lazy { showInContainer(fragment).let { fragment.view!! } }
    private val list by lazy { view.findViewById<RecyclerView>(R.id.recyclerView) }
    private val refresh by lazy { view.findViewById<SwipeRefreshLayout>(R.id.layout_refresh) }
    private val status by lazy { view.findViewById<View>(R.id.layout_status) }

    /**
     * Items are numbered from 1, so projects(3) gives project 1 to project 3, each with license
     * MIT.
     */
    private fun projects(count: Int) = (1..count).map { Project("project $it", "url", "MIT", "licence url") }

    private fun show() {
        resetApp()
        view
    }

    private fun pullToRefresh() {
        // Calling the stored listener runs the same path as a user's pull-to-refresh gesture; the
        // field is private, hence the reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun firstPageWithTheSpinnerThenNextPagesWithTheirFooters() {
        show()
        waitUntil { refresh.isRefreshing }
        // A full first page of 20 fills the list and stops the spinner, while the empty-state view
        // stays INVISIBLE.
        fragment.answer(projects(20))
        waitUntil { list.adapter!!.itemCount == 20 }
        assertEquals(false, refresh.isRefreshing)
        assertEquals(View.INVISIBLE, status.visibility)

        // Two large scrolls reach the end of the list, yet only one further request, page 2, may
        // be made while it is pending.
        list.scrollBy(0, 100_000)
        list.scrollBy(0, 100_000)
        assertEquals(listOf(1, 2), fragment.requests)
        // While page 2 is pending, row 20 (just after the 20 items) is a footer showing the
        // loading text.
        assertEquals(listOf(getStringRes(R.string.loading)), visibleTexts(list.row(20)))
        // A pull while page 2 is in flight is dropped, and page 2 still counts as page 2.
        pullToRefresh()

        // An empty page 2 ends the list: the footer turns to no_more and the count stays at 21 (20
        // items plus the footer).
        fragment.answer(emptyList())
        waitUntil { visibleTexts(list.row(20)) == listOf(getStringRes(R.string.no_more)) }
        assertEquals(21, list.adapter!!.itemCount)
        // With nothing in flight the pull is accepted and requests page 1 again.
        pullToRefresh()
        assertEquals(listOf(1, 2, 1), fragment.requests)
    }

    @Test
    fun aRecreatedViewShowsItsOwnSpinnerAndEmptyState() {
        resetApp()
        val manager = showInContainer(fragment).supportFragmentManager
        fragment.answer(emptyList())
        // Detaching and then attaching recreates the fragment's view. The new view must show its
        // own spinner and its own empty state for the next answer.
        manager.beginTransaction().detach(fragment).commitNow()
        manager.beginTransaction().attach(fragment).commitNow()

        val view = fragment.view!!
        waitUntil { view.findViewById<SwipeRefreshLayout>(R.id.layout_refresh).isRefreshing }
        fragment.answer(emptyList())
        waitUntil { view.findViewById<View>(R.id.layout_status).visibility == View.VISIBLE }
    }

    @Test
    fun anEmptyFirstPageShowsTheEmptyStateUntilARefreshBringsItems() {
        show()
        // An empty first page swaps the visible views: the status view becomes VISIBLE and the
        // list INVISIBLE.
        fragment.answer(emptyList())
        waitUntil { status.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, list.visibility)

        pullToRefresh()
        // The pull is accepted here, so page 1 is requested a second time.
        assertEquals(listOf(1, 1), fragment.requests)
        fragment.answer(projects(3))
        waitUntil { list.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, status.visibility)
        assertEquals(listOf("project 1", "MIT"), visibleTexts(list.row(0)))
    }

    @Test
    fun errorsGoThroughTheErrorDispatcher() {
        show()
        // Each failure is routed by its type: an IOException gives a generic network toast,
        // another exception shows its own message, and an AuthFailedException starts sign-in. The
        // spinner stops after a failure.
        fragment.fail(IOException("offline"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Network has some issues." }
        assertEquals(false, refresh.isRefreshing)

        pullToRefresh()
        fragment.fail(IllegalStateException("Server said no"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Server said no" }

        pullToRefresh()
        fragment.fail(AuthFailedException())
        waitUntil { nextStarted()?.component?.className == LoginActivity::class.java.name }
    }
}
