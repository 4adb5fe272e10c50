/*
 * Opens UserDetailActivity for a user and for an organisation under Robolectric. It checks that
 * the kind of account decides the tabs, the count tags and the title. It checks that a tag or a
 * menu item opens a GitHub web page, and that the organisation's People page lists its members and
 * opens a member's detail.
 */
package com.norbevex.github

import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.norbevex.github.ui.user.MemberListFragment
import com.norbevex.github.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserDetailTest {

    /**
     * The intent comes from UserDetailActivity.Params (login plus avatar URL). setup() moves the
     * activity through create, start and resume before the views are read.
     */
    private fun detail(login: String) = Robolectric.buildActivity(UserDetailActivity::class.java,
            UserDetailActivity.Params(login, "https://example.com/$login.png").intent(RuntimeEnvironment.getApplication()))
            .setup().get()

    /**
     * Both kinds of account end with three tabs. The wait covers tabs that are added after the
     * screen first shows.
     */
    private fun UserDetailActivity.tabs(): List<CharSequence?> {
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        waitUntil { tabs.tabCount == 3 }
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text }
    }

    private fun UserDetailActivity.tag(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aUserHasCountTagsTabsAndAWebLink() {
        resetApp()
        val user = detail("kestrel")
        assertEquals(listOf("Events", "Repos", "Stars"), user.tabs())
        assertEquals(listOf("2310 followers", "3 repositories", "1 following"),
                listOf(user.tag(R.id.tv_user_tag_1), user.tag(R.id.tv_user_tag_2), user.tag(R.id.tv_user_tag_3)))
        assertEquals("kestrel", user.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        user.findViewById<TextView>(R.id.tv_user_tag_1).performClick()
        assertEquals("https://github.com/kestrel?tab=followers", nextStarted()!!.dataString)
        // The menu item with id 1001 opens the account's web profile.
        shadowOf(user).clickMenuItem(1001)
        assertEquals("https://github.com/kestrel", nextStarted()!!.dataString)
    }

    @Test
    fun anOrganisationCountsReposAndMembersAndListsItsPeople() {
        resetApp()
        val org = detail("fjordlabs")
        assertEquals(listOf("Repositories", "People", "Events"), org.tabs())
        // An organisation's second tag is its member count. It is filled in later than the first
        // tag, so it is waited for. Its first tag counts repositories, unlike a user's, which
        // counts followers.
        waitUntil { org.tag(R.id.tv_user_tag_2) == "3 members" }
        assertEquals("3 repositories", org.tag(R.id.tv_user_tag_1))
        assertEquals("Fjord Labs", org.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)

        // Page 1 is "People" in the tab order checked above; the test waits for its
        // MemberListFragment to have a view before reading it.
        org.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitUntil { org.supportFragmentManager.fragments.any { it is MemberListFragment && it.view != null } }
        val people = org.supportFragmentManager.fragments.first { it is MemberListFragment }.view!!
                .findViewById<RecyclerView>(R.id.recyclerView)
        // Each member row shows only the login, in the order norbe, kestrel, marlow.
        assertEquals(listOf("norbe", "kestrel", "marlow"), (0..2).map { visibleTexts(people.row(it)).single() })
        people.row(2).performClick()
        assertEquals("marlow", nextStarted()!!.getStringExtra("username"))
    }
}
