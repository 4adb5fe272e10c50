/*
 * CommonAdapter maps each returned class to a view type; equal classes share one.
 */
package com.norbevex.commonadapter.library.adapter;

import com.norbevex.commonadapter.library.holder.CommonHolder;

/**
 * 根据条目选择 Holder 类型
 */
public interface ViewTypeResolver<T> {
    Class<? extends CommonHolder<? extends T>> resolve(T item, int index);
}
