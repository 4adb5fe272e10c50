/*
 * Drives the trending screen under Robolectric and checks three things: the tab titles, the
 * fields, ranks and click intents of repository and developer rows, and how the filter sheet
 * orders, tints, applies and counts language and period choices. Each test starts with resetApp()
 * and hosts a new TrendingFragment. page() then gives back the child page of a requested type once
 * that page has a view. list() and positionOf() find the RecyclerViews and the rows in them by
 * their visible text.
 */
package com.norbevex.github

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norbevex.github.ui.feeds.TrendingFragment
import com.norbevex.github.ui.trending.DeveloperTrendingFragment
import com.norbevex.github.ui.trending.RepoTrendingFragment
import com.norbevex.github.ui.trending.TrendingBaseFragment
import com.norbevex.github.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrendingTest {

    private fun trending(): FragmentActivity = showInContainer(TrendingFragment())

    /**
     * Looks only at the child fragments of the single top fragment; single() throws if the
     * activity holds more or fewer than one. It waits until an instance of type has a view, then
     * returns the first instance of that type.
     */
    private fun <F : TrendingBaseFragment<*>> FragmentActivity.page(type: Class<F>): F {
        waitUntil { supportFragmentManager.fragments.single().childFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
        return type.cast(supportFragmentManager.fragments.single().childFragmentManager.fragments.first { type.isInstance(it) })
    }

    private fun View.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)

    /**
     * Scans adapter positions upward from 0 and returns the first row whose visible texts include
     * text. first() throws if no row matches.
     */
    private fun RecyclerView.positionOf(text: String) =
            (0 until adapter!!.itemCount).first { visibleTexts(row(it)).contains(text) }

    @Test
    fun repositoriesAndDevelopersRankAndOpen() {
        resetApp()
        val activity = trending()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_trending)
        assertEquals(listOf("Repository", "Developer"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        val repos = activity.page(RepoTrendingFragment::class.java).view!!.list()
        val first = repos.row(0)
        // Blank views are filtered out, so only the five filled fields are compared, in layout
        // order.
        assertEquals(listOf("tidewatch", "Real-time tide and current predictions", "Rust", "5230", "420 stars this week"),
                visibleTexts(first).filter { it != "" })
        // Row 0 shows no rank, while row 3 shows "4", its position plus one.
        assertEquals("", first.findViewById<TextView>(R.id.tv_trending_top).text.toString())
        assertEquals("4", repos.row(3).findViewById<TextView>(R.id.tv_trending_top).text.toString())
        first.performClick()
        // Clicking a repository row starts an intent whose data is that repository's web page.
        assertEquals("https://github.com/fjordlabs/tidewatch", nextStarted()!!.dataString)

        val developers = activity.page(DeveloperTrendingFragment::class.java).view!!.list()
        val top = developers.row(0)
        assertEquals("Marlow Reyes", top.findViewById<TextView>(R.id.tv_developer_name).text.toString())
        top.performClick()
        // Clicking a developer opens UserDetailActivity with the login ("marlow") as the
        // "username" extra, not the shown name "Marlow Reyes".
        val detail = nextStarted()!!
        assertEquals(UserDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("marlow", detail.getStringExtra("username"))
    }

    @Test
    fun filterSheetPicksALanguageAndPeriodAndCountsTheLanguage() {
        resetApp()
        val page = trending().page(RepoTrendingFragment::class.java)
        val view = page.view!!
        // Waiting for the full 7 rows first means the later drop to 1 row comes from the Go
        // filter, not from a load that has not finished.
        waitUntil { view.list().adapter!!.itemCount == 7 }
        view.findViewById<View>(R.id.fab_trending).performClick()
        waitUntil { page.filter.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }

        val languages = view.list(R.id.rv_languages)
        languages.row(languages.positionOf("Go")).performClick()
        assertEquals("Go", view.findViewById<TextView>(R.id.tv_selected_language).text.toString())
        // One pick of Go adds one use to the stored per-language counter, keyed by display name.
        assertEquals(hashMapOf("Go" to 1), AppConfig.languageFilterCount().get())
        waitUntil { view.list().adapter!!.itemCount == 1 }
        assertEquals("gopherlint", view.list().row(0).findViewById<TextView>(R.id.tv_repo_name).text.toString())

        val periods = view.list(R.id.rv_periods)
        periods.row(periods.positionOf("Monthly")).performClick()
        assertEquals("Monthly", view.findViewById<TextView>(R.id.tv_selected_period).text.toString())
        waitUntil { visibleTexts(view.list().row(0)).contains("990 stars this month") }
        // Choosing a period collapses the sheet again.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, page.filter.bottomSheetBehavior.state)
        // Only the first page is real: the next one ends the list.
        assertEquals(emptyList<Any>(), page.loadPage(2, 20).blockingFirst())
    }

    @Test
    fun mostUsedLanguagesComeFirstThenPopularThenAll() {
        resetApp()
        // The seeded counts are Rust 5, Python 3 and Go 2, so those three come right after "All
        // Languages" in descending order: Rust, Python, Go.
        AppConfig.languageFilterCount().set(hashMapOf("Rust" to 5, "Go" to 2, "Python" to 3))
        val languages = trending().page(RepoTrendingFragment::class.java).view!!.list(R.id.rv_languages)
        fun name(position: Int) = languages.row(position).findViewById<TextView>(R.id.tv_filter_item_name)
        // Used ones lead the popular block, the rest keep the API's order; then every language.
        assertEquals(listOf("All Languages", "Rust", "Python", "Go", "C++", "HTML", "Java", "JavaScript", "PHP", "Ruby", "C"),
                (0..10).map { name(it).text.toString() })
        // Three tints mark the blocks: grey700 for "All Languages" at 0, grey500 for the popular
        // block starting at 1, and grey400 for the full list starting with "C" at 10.
        fun tint(position: Int) = name(position).backgroundTintList!!.defaultColor
        assertEquals(getColor(R.color.grey700), tint(0))
        assertEquals(getColor(R.color.grey500), tint(1))
        assertEquals(getColor(R.color.grey400), tint(10))
    }
}
