/*
 * Lets a pager page react when its bottom navigation item is tapped again.
 */
package com.norbevex.github

interface Reselectable {
    fun onReselected()
}
