/*
 * Draws the rank marker on a trending row from its zero-based position.
 */
package com.norbevex.github.ui.trending.item

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norbevex.github.R

/**
 * 排名标记
 */
fun View.setRankBadge(rank: Int) {
    // Ranks 0 to 2 get an icon background and no text; any other rank gets a transparent
    // background and its one-based number, so rank 3 shows 4. Both background and text are set on
    // every call, so a reused row keeps no stale badge or number.
    when (rank) {
        0 -> findViewById<AppCompatTextView>(R.id.tv_trending_top).setBackgroundResource(R.drawable.ic_looks_one_black_24dp)
        1 -> findViewById<AppCompatTextView>(R.id.tv_trending_top).setBackgroundResource(R.drawable.ic_looks_two_black_24dp)
        2 -> findViewById<AppCompatTextView>(R.id.tv_trending_top).setBackgroundResource(R.drawable.ic_looks_3_black_24dp)
        else -> findViewById<AppCompatTextView>(R.id.tv_trending_top).setBackgroundColor(Color.TRANSPARENT)
    }

    findViewById<AppCompatTextView>(R.id.tv_trending_top).text =
            when (rank) {
                0, 1, 2 -> ""
                else -> "${rank + 1}"
            }
}
