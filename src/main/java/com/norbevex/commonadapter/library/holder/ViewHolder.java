/*
 * Routes both bindData forms to bind, so a subclass overrides whichever bind it needs. The
 * adapter's three-argument call falls back to bind(data) unless that overload is overridden.
 */
package com.norbevex.commonadapter.library.holder;

import com.norbevex.commonadapter.library.adapter.CommonAdapter;

/**
 * 绑定时可以拿到位置与 Adapter 的 Holder
 */
public abstract class ViewHolder<T> extends CommonHolder<T> {

    public void bind(T data, int position, CommonAdapter<T, ? extends CommonHolder<T>> adapter) {
        bind(data);
    }

    public void bind(T data) {
    }

    @Override
    public void bindData(T data) {
        bind(data);
    }

    @Override
    public void bindData(T data, int position, CommonAdapter<T, ? extends CommonHolder<T>> adapter) {
        bind(data, position, adapter);
    }
}
