// Stand-in for RxLifecycle (cn.nekocode.rxlifecycle.compact): only the members this app calls, written from its callers.
package cn.nekocode.rxlifecycle.compact

import android.support.v4.app.Fragment
import cn.nekocode.rxlifecycle.LifecycleBinder
import cn.nekocode.rxlifecycle.LifecycleEvent

object RxLifecycleCompact {
    /** DESTROY follows the fragment's lifecycle; DESTROY_VIEW follows its view's lifecycle (null without a view). */
    fun bind(fragment: Fragment): LifecycleBinder = LifecycleBinder { event ->
        when (event) {
            LifecycleEvent.DESTROY -> fragment.lifecycle
            LifecycleEvent.DESTROY_VIEW -> if (fragment.view == null) null else fragment.viewLifecycleOwner.lifecycle
        }
    }
}
