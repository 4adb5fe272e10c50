/*
 * Checks three list screens row by row: the main screen's starred repositories, a user's
 * repository list and the current user's gists. Each test resets app state, builds the screen and
 * reads one row's visible texts in order. It then clicks parts of that row and inspects the intent
 * the click started, so each navigation assertion depends on the click made just before it.
 */
package com.norbevex.github

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norbevex.github.ui.MainActivity
import com.norbevex.github.ui.gist.GistFragment
import com.norbevex.github.ui.user.RepoListFragment
import com.norbevex.github.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    @Test
    fun myStarsOpenTheRepoOrItsOwner() {
        resetApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the main pager is the stars page, so it is selected before its container's
        // list is read.
        main.findViewById<ViewPager>(R.id.viewpager_main).currentItem = 1
        val row = main.listIn(R.id.id_home_star_container).row(0)
        // Expected order is repository name, owner login, star count.
        assertEquals(listOf("tidewatch", "fjordlabs", "5230"), visibleTexts(row))

        row.performClick()
        assertEquals("https://github.com/fjordlabs/tidewatch", nextStarted()!!.dataString)
        // The owner icon is a separate click target inside the row: it opens the user detail
        // screen, with the owner login as the username extra, instead of the repository page.
        row.findViewById<View>(R.id.ic_owner).performClick()
        val owner = nextStarted()!!
        assertEquals(UserDetailActivity::class.java.name, owner.component!!.className)
        assertEquals("fjordlabs", owner.getStringExtra("username"))
    }

    @Test
    fun aUsersRepositoriesHideMissingLanguageAndStars() {
        resetApp()
        val list = showInContainer(RepoListFragment.Params("norbe").newInstance()).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("hexagon-kt", "A tiny hexagonal-grid toolkit for Kotlin", "Kotlin", "42"),
                visibleTexts(list.row(0)))
        // The second repository has no language and no stars, so both the language icon and the
        // star count are removed from layout (GONE), not just hidden.
        val dotfiles = list.row(1)
        assertEquals("dotfiles", dotfiles.findViewById<TextView>(R.id.tv_repo_name).text.toString())
        assertEquals(View.GONE, dotfiles.findViewById<View>(R.id.ic_language).visibility)
        assertEquals(View.GONE, dotfiles.findViewById<View>(R.id.tv_star_count).visibility)
    }

    @Test
    fun myGistsShowOwnerFileAndCommentCounts() {
        resetApp()
        val list = showInContainer(GistFragment.Params().newInstance()).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("norbe / HexDistance.kt", "Hex grid distance in Kotlin", "1 file", "4 comments"),
                visibleTexts(list.row(0)))
        val noComments = list.row(1)
        assertEquals("2 files", noComments.findViewById<TextView>(R.id.tv_file_count).text.toString())
        // A gist without comments keeps the space of its comment count (INVISIBLE rather than
        // GONE), unlike the repository row's star count.
        assertEquals(View.INVISIBLE, noComments.findViewById<View>(R.id.tv_comment_count).visibility)
        // Clicking the whole row opens the gist's web page, whose URL holds the owner login and
        // the gist id.
        noComments.performClick()
        assertEquals("https://gist.github.com/norbe/9d03b6e1c8aa", nextStarted()!!.dataString)
    }
}
