/*
 * Orders pairs by their Int second value; any other element type throws ClassCastException.
 */
package com.norbevex.github.ui.trending.model

class PairSecondComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(((p0 as Pair<*, *>).second as Int), ((p1 as Pair<*, *>).second as Int))
    }
}
