/*
 * Renders one language chip in the trending filter. bind writes the language name, and updateTint
 * recolours the chip's background so the list can show which language is current and which is
 * selected.
 */
package com.norbevex.github.ui.trending.item

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norbevex.commonadapter.holder.ItemBinder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.github.R
import com.norbevex.github.network.bean.trending.TrendingLanguage

@LayoutId(R.layout.item_trending_filter)
class FilterLanguageItem : ItemBinder<TrendingLanguage.Language>() {

    override fun View.bind(data: TrendingLanguage.Language) {
        val tvFilterItemName = findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.text = data.name
    }

    fun updateTint(isCurrent: Boolean, isSelected: Boolean) {

        // Selected outranks current: with both flags true the chip gets grey700, current alone
        // gives grey500, and neither gives grey400.
        val color = when {
            isSelected -> R.color.grey700
            isCurrent -> R.color.grey500
            else -> R.color.grey400
        }

        val tintList = ContextCompat.getColorStateList(itemView.context, color)

        // The text view is looked up on every call rather than cached.
        val tvFilterItemName = itemView.findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.backgroundTintList = tintList
    }

}
