/*
 * Trending screen with two swipeable pages, one for repositories and one for developers. Its tabs
 * come from a SlidingTabLayout bound to the same ViewPager. The pager adapter maps each page index
 * to a fragment and a title, with index 0 for repositories and 1 for developers.
 */
package com.norbevex.github.ui.feeds

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.flyco.tablayout.SlidingTabLayout
import com.norbevex.github.R
import com.norbevex.github.ResourceIds
import com.norbevex.github.UNREACHABLE
import com.norbevex.github.ui.base.BaseFragment
import com.norbevex.github.ui.trending.DeveloperTrendingFragment
import com.norbevex.github.ui.trending.RepoTrendingFragment
import com.norbevex.github.ui.trending.TrendingBaseFragment

/**
 * TrendingFragment
 */
class TrendingFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_trending

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager is used because the pages are nested inside this fragment;
        // FragmentPagerAdapter calls getItem only for pages it has not yet added.
        view.findViewById<ViewPager>(ResourceIds.Id.vp_trending).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(i: Int): Fragment = fragmentAt(i)

            override fun getCount(): Int = 2

            override fun getPageTitle(i: Int): CharSequence = titleAt(i)

            fun fragmentAt(i: Int): TrendingBaseFragment<*> {
                // getCount returns 2, so only indexes 0 and 1 should reach here; any other index
                // falls to UNREACHABLE.
                return when (i) {
                    0 -> RepoTrendingFragment()
                    1 -> DeveloperTrendingFragment()
                    else -> UNREACHABLE
                }
            }

            fun titleAt(i: Int): String {
                return when (i) {
                    0 -> "Repository"
                    1 -> "Developer"
                    else -> UNREACHABLE
                }
            }
        }

        // This is set after the pager adapter, which the tab layout reads for its titles through
        // getPageTitle.
        view.findViewById<SlidingTabLayout>(ResourceIds.Id.tab_trending)
                .setViewPager(view.findViewById<ViewPager>(ResourceIds.Id.vp_trending))
    }
}
