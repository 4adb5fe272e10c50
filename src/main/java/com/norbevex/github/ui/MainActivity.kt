/*
 * Main screen: without a saved token it sends the user to login, and with one it builds a
 * bottom-nav pager of three feed pages plus a side drawer of account actions. onResume checks the
 * token and only then reads lazyInitView, so all views, listeners and the user-info subscription
 * are wired once per activity instance. The drawer's repo, follower and following entries call
 * function fields that start as no-ops and are replaced once fetchUserInfo delivers a User, so
 * tapping them earlier does nothing.
 */
package com.norbevex.github.ui

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.MenuItem
import com.norbevex.github.AppConfig
import com.norbevex.github.R
import com.norbevex.github.openUserFollowers
import com.norbevex.github.openUserFollowing
import com.norbevex.github.setBadgeText
import com.norbevex.github.setupWithViewPager
import com.norbevex.github.UNREACHABLE
import com.norbevex.github.network.bean.User
import com.norbevex.github.network.handler.fetchUserInfo
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.feeds.HomeEventsFragment
import com.norbevex.github.ui.feeds.HomeStarsFragment
import com.norbevex.github.ui.feeds.TrendingFragment
import com.norbevex.github.ui.gist.GistFragment
import com.norbevex.github.ui.user.LoginActivity
import com.norbevex.github.ui.user.RepoListFragment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    // 查看我的仓库
    private var onRepoClick: () -> Unit = {}
    // 查看我的 Follower
    private var onFollowerClick: () -> Unit = {}
    // 查看我的 Following
    private var onFollowingClick: () -> Unit = {}

    // Views are set up once, on the first resume with a valid token
    private val lazyInitView by lazy {
        // Only these three menu ids have pages; any other id goes to UNREACHABLE.
        nav_main.setupWithViewPager(supportFragmentManager, viewpager_main, {
            when (it) {
                R.id.menu_events -> HomeEventsFragment()
                R.id.menu_stars -> HomeStarsFragment()
                R.id.menu_trending -> TrendingFragment()
                else -> UNREACHABLE
            }
        })

        // Every drawer id is routed through runAction, whose true result tells the drawer the
        // selection was handled.
        nav_view.setNavigationItemSelectedListener { item ->
            runAction {
                when (item.itemId) {
                    R.id.nav_menu_follower -> onFollowerClick()
                    R.id.nav_menu_following -> onFollowingClick()
                    R.id.nav_menu_repos -> onRepoClick()
                    R.id.nav_menu_about -> startActivity<AboutActivity>()
                    R.id.nav_menu_logout -> showLogout()
                    R.id.nav_menu_gist -> GistFragment.Params().newInstance().launchFragment(this@MainActivity, "My Gists")
                    else -> UNREACHABLE
                }
            }
        }

        // The delivered User fills the three drawer badges and is captured by the new click
        // lambdas, so later taps act on this login's data.
        subscribe(fetchUserInfo(), Consumer<User> {
            nav_view.setBadgeText(R.id.nav_menu_follower, it.followers)
            nav_view.setBadgeText(R.id.nav_menu_following, it.following)
            nav_view.setBadgeText(R.id.nav_menu_repos, it.public_repos)
            onRepoClick = {
                RepoListFragment.Params(it.login).newInstance().launchFragment(this@MainActivity, "My Repositories")
            }
            onFollowerClick = { openUserFollowers(it) }
            onFollowingClick = { openUserFollowing(it) }
        })

        viewpager_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The menu icon fades out halfway between two pages
                val ratio = Math.abs(positionOffset - 0.5f) / 0.5f
                // Worked numbers: offset 0 gives ratio 1 and alpha 1, offset 0.25 gives ratio 0.5
                // and alpha 0.25, and offset 0.5 gives alpha 0; squaring makes the fade steeper
                // near the middle.
                ic_menu.alpha = ratio * ratio
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        ic_menu.setOnClickListener { openDrawer() }
    }

    /**
     * Runs the action and always reports it as consumed, which fits listeners that need a Boolean
     * result.
     */
    private fun runAction(action: () -> Unit): Boolean {
        action()
        return true
    }

    private fun showLogout() {
        alert {
            title = "Confirm logout?"
            positiveButton(android.R.string.ok) {
                // Clearing the token makes any later onResume check send the user to login instead
                // of rebuilding this screen.
                AppConfig.token().set(null)
                clearCookies(this@MainActivity)
                finish()
                startActivity<LoginActivity>()
            }
            negativeButton(android.R.string.cancel) {}
        }.show()
    }

    fun openDrawer() {
        main_drawer.openDrawer(Gravity.START)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The action bar may be absent, hence the safe call; its home button shows the menu icon
        // and opens the drawer via onOptionsItemSelected.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_menu)
        }
    }

    /**
     * A null item fails the comparison and falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            main_drawer.openDrawer(Gravity.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, not only in onCreate, so a token cleared elsewhere still
        // redirects to login.
        if (AppConfig.token().get() == null) {
            this.finish()
            startActivity<LoginActivity>()
        } else {
            // Reading the lazy property runs its setup block only on first access; later resumes
            // do nothing here.
            lazyInitView
        }
    }
}
