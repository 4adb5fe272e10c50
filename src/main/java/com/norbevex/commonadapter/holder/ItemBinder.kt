/*
 * Calls the subclass's View.bind extension with itemView as receiver, so binding code works on the
 * row.
 */
package com.norbevex.commonadapter.holder

import android.view.View
import com.norbevex.commonadapter.library.holder.CommonHolder

/**
 * 以 itemView 为接收者绑定数据的 Holder
 */
abstract class ItemBinder<T> : CommonHolder<T>() {

    abstract fun View.bind(data: T)

    override fun bindData(data: T) {
        itemView.bind(data)
    }
}
