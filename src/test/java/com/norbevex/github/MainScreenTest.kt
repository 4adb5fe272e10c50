/*
 * Exercises the main screen's navigation: the bottom bar and pager, the fading menu icon and the
 * drawer, the drawer's counts and entries, and the logout confirmation. Every test builds a fresh
 * MainActivity through mainScreen, which resets app state first so that no token or cached user
 * carries over from another test. Most checks act on a view and then read either the resulting
 * view state or the next started intent.
 */
package com.norbevex.github

import android.content.DialogInterface
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.TextView
import com.norbevex.github.ui.AboutActivity
import com.norbevex.github.ui.FragmentContainerActivity
import com.norbevex.github.ui.MainActivity
import com.norbevex.github.ui.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * The reset must come before the build, because the activity looks at the stored token as it
     * starts and finishes at once when there is none (see SignInTest).
     */
    private fun mainScreen(): MainActivity {
        resetApp()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun bottomNavigationAndPagerAgree() {
        val main = mainScreen()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_main)
        val pager = main.findViewById<ViewPager>(R.id.viewpager_main)
        // The sync must hold both ways: choosing the trending item moves the pager to page 2, and
        // moving the pager to page 1 selects the stars item.
        nav.selectedItemId = R.id.menu_trending
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.menu_stars, nav.selectedItemId)
    }

    @Test
    fun menuIconFadesHalfwayAndOpensTheDrawer() {
        val main = mainScreen()
        val pager = main.findViewById<ViewPager>(R.id.viewpager_main)
        val menu = main.findViewById<TextView>(R.id.ic_menu)
        pager.beginFakeDrag()
        // Dragging left by half the pager width leaves the scroll halfway to the next page, and at
        // that point the menu icon's alpha must be nearly zero (below 0.05).
        pager.fakeDragBy(-pager.width / 2f)
        assertTrue(menu.alpha < 0.05f)
        pager.endFakeDrag()

        // The drawer opens from the icon's click, not from the drag, which ends just before.
        menu.performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer)
        // The drawer slides in frame by frame (computeScroll runs on each draw).
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
    }

    @Test
    fun drawerShowsTheUsersCountsAndOpensItsPages() {
        val main = mainScreen()
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        fun badge(id: Int) = (drawer.findItem(id).actionView as TextView).text.toString()
        // The badges are filled in asynchronously, so the test waits for the followers count (128)
        // before it reads following and repositories.
        waitUntil { badge(R.id.nav_menu_follower) == "128" }
        assertEquals(listOf("3", "3"), listOf(badge(R.id.nav_menu_following), badge(R.id.nav_menu_repos)))
        // By this point the current user's login is also stored in AppConfig.
        assertEquals("norbe", AppConfig.userInfo().get()!!.login)

        // Followers and following open the profile web page with a tab query. Repositories and
        // gists open in-app screens, checked by their title extra.
        drawer.performIdentifierAction(R.id.nav_menu_follower, 0)
        assertEquals("https://github.com/norbe?tab=followers", nextStarted()!!.dataString)
        drawer.performIdentifierAction(R.id.nav_menu_following, 0)
        assertEquals("https://github.com/norbe?tab=following", nextStarted()!!.dataString)
        drawer.performIdentifierAction(R.id.nav_menu_repos, 0)
        assertEquals("My Repositories", nextStarted()!!.getStringExtra("title"))
        drawer.performIdentifierAction(R.id.nav_menu_gist, 0)
        val gists = nextStarted()!!
        assertEquals(FragmentContainerActivity::class.java.name, gists.component!!.className)
        assertEquals("My Gists", gists.getStringExtra("title"))
        drawer.performIdentifierAction(R.id.nav_menu_about, 0)
        assertEquals(AboutActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun logoutAsksFirstThenSignsOut() {
        val main = mainScreen()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_menu_logout, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The negative button only dismisses the dialog and leaves the stored token untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog.isShowing }
        assertEquals(com.norbevex.github.stub.GithubStandIn.TOKEN, AppConfig.token().get()!!.access_token)

        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_menu_logout, 0)
        // Only the positive button signs out: the token is cleared asynchronously, the main screen
        // finishes and the sign-in screen starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { AppConfig.token().get() == null }
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
