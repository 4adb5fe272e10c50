/*
 * Stores a fragment in a shared thread-safe map under its hashCode, then launches
 * FragmentContainerActivity with that key and a title; an equal key overwrites the earlier entry,
 * and nothing here removes entries.
 */
package com.norbevex.github.ui

import android.content.Context
import android.support.v4.app.Fragment
import java.util.concurrent.ConcurrentHashMap

val fragments = ConcurrentHashMap<Int, Fragment>()

fun Fragment.launchFragment(context: Context, title: String) {
    val key = hashCode()
    fragments[key] = this
    FragmentContainerActivity.Params(title, key).launch(context)
}
