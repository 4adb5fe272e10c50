/*
 * Base for adapter rows. CommonAdapter asks it for a layout id, sets itemView, and calls the
 * three-argument bindData, which defaults to the one-argument form.
 */
package com.norbevex.commonadapter.library.holder;

import android.view.View;

import com.norbevex.commonadapter.library.LayoutId;
import com.norbevex.commonadapter.library.adapter.CommonAdapter;
import com.norbevex.commonadapter.library.model.SyncModel;

/**
 * 条目 Holder：由 CommonAdapter 通过无参构造器创建，itemView 在创建后设置
 */
public abstract class CommonHolder<T> implements SyncModel {

    public View itemView;

    /**
     * 默认从 @LayoutId 注解取得布局
     */
    public int getLayoutId() {
        // Reads the annotation from the runtime class; a holder without one must override this or
        // creation throws.
        LayoutId layoutId = getClass().getAnnotation(LayoutId.class);
        if (layoutId == null) {
            throw new IllegalStateException(getClass().getName() + " has no @LayoutId");
        }
        return layoutId.value();
    }

    @Override
    public void initDefaults() {
    }

    public abstract void bindData(T data);

    public void bindData(T data, int position, CommonAdapter<T, ? extends CommonHolder<T>> adapter) {
        bindData(data);
    }
}
