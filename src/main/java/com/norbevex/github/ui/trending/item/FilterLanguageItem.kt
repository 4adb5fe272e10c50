package com.norbevex.github.ui.trending.item

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norbevex.commonadapter.holder.a
import com.norbevex.commonadapter.library.a_2
import com.norbevex.github.R
import com.norbevex.github.network.bean.trending.TrendingLanguage

@a_2(a = R.layout.item_trending_filter)
class FilterLanguageItem : a<TrendingLanguage.Language>() {

    override fun View.a(data: TrendingLanguage.Language) {
        val tvFilterItemName = findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.text = data.name
    }

    fun updateTint(isCurrent: Boolean, isSelected: Boolean) {

        // Selection takes precedence over current. Selected and current gives grey700, only
        // current gives grey500, and neither gives grey400.
        val color = when {
            isSelected -> R.color.grey700
            isCurrent -> R.color.grey500
            else -> R.color.grey400
        }

        // This resolves a color resource to a state list. The tint goes on the label background,
        // not on its text.
        val tintList = ContextCompat.getColorStateList(a().context, color)

        val tvFilterItemName = a().findViewById<AppCompatTextView>(R.id.tv_filter_item_name)
        tvFilterItemName.backgroundTintList = tintList
    }

}
