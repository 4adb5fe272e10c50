/*
 * Renders one period chip in the trending filter from the same chip layout as languages. bind
 * writes the period's display text, and updateTint switches the background tint between a strong
 * and a light blue.
 */
package com.norbevex.github.ui.trending.item

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norbevex.commonadapter.holder.ItemBinder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.github.R
import com.norbevex.github.ui.trending.model.Period

@LayoutId(R.layout.item_trending_filter)
class FilterPeriodItem : ItemBinder<Period>() {

    override fun View.bind(data: Period) {
        val tvFilterItemName = findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.text = data.display
    }

    fun updateTint(isCurrent: Boolean) {
        // Only two states exist here: blue500 for the current period and blue200 for every other
        // one.
        val color = if (isCurrent) {
            R.color.blue500
        } else {
            R.color.blue200
        }
        val tintList = ContextCompat.getColorStateList(itemView.context, color)

        val tvFilterItemName = itemView.findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.backgroundTintList = tintList
    }
}
