/*
 * Forwards CommonHolder's bindData to an abstract bind that also receives itemView, so subclasses
 * bind straight against the row view.
 */
package com.norbevex.commonadapter.holder

import android.view.View
import com.norbevex.commonadapter.library.holder.CommonHolder

/**
 * 更易于使用的 Item Holder
 */
abstract class ItemHolder<T> : CommonHolder<T>() {

    abstract fun bind(view: View, data: T?)

    override fun bindData(data: T?) {
        bind(itemView, data)
    }

}
