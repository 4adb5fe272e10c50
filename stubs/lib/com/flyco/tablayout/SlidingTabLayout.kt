// Stand-in for FlycoTabLayout (com.flyco.tablayout): only the members this app calls, written from its callers.
package com.flyco.tablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/** A design-library TabLayout; tabs come from the pager's adapter. */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    fun setViewPager(viewPager: ViewPager) {
        setupWithViewPager(viewPager)
    }
}
