/*
 * Keeps a BottomNavigationView and a ViewPager in sync. Each menu position maps to a lazily
 * created fragment, swiping checks the matching item, and tapping scrolls the pager. Reselecting
 * an item notifies the page if it is Reselectable. menuSelectedListener hears each change as well
 * as the initial selection.
 */
package com.norbevex.github

import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView

fun BottomNavigationView.setupWithViewPager(
    manager: FragmentManager,
    viewPager: ViewPager,
    fragmentProvider: (id: Int) -> Fragment,
    menuSelectedListener: (id: Int) -> Unit = {}) {

    val count = menu.size()

    // Lists menu ids in order, so a page index equals its menu position and indexOf turns an id
    // back into a page.
    val itemIds = (0 until count).map { menu.getItem(it).itemId }.toList()

    // 以菜单项 id 为键缓存 Fragment
    val fragmentCache = HashMap<Int, Fragment>()

    fun fragmentAt(id: Int): Fragment {
        // fragmentProvider runs at most once per id, and later requests reuse the cached fragment.
        return fragmentCache[id] ?: fragmentProvider(id).apply {
            fragmentCache.put(id, this)
        }
    }

    val adapter = object : FragmentPagerAdapter(manager) {
        override fun getItem(index: Int) = fragmentAt(itemIds[index])
        override fun getCount() = count
    }

    viewPager.setAdapter(adapter)
    viewPager.setOffscreenPageLimit(4)
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            val item = menu.getItem(position)
            item.isChecked = true
            menuSelectedListener(selectedItemId)
        }
    })

    setOnNavigationItemSelectedListener {
        val index = itemIds.indexOf(it.itemId)
        viewPager.setCurrentItem(index, true)
        menuSelectedListener(it.itemId)
        true
    }

    setOnNavigationItemReselectedListener {
        val index = itemIds.indexOf(it.itemId)
        (adapter.getItem(index) as? Reselectable)?.onReselected()
    }

    // Reports the starting selection once, before any swipe or tap happens.
    menuSelectedListener(selectedItemId)
}

/**
 * Zero or a negative number clears the badge, and text is set only when the item's action view is
 * a TextView.
 */
fun NavigationView.setBadgeText(id: Int, number: Int) {
    (this.menu.findItem(id)?.actionView as? TextView)?.text = if (number > 0) "$number" else null
}
