/*
 * Puts an optional footer row after the rows of a wrapped CommonAdapter and forwards item calls to
 * it. Positions below the inner item count pass straight through to the inner adapter. The one
 * extra position exists only while a footer is set; it gets FOOTER_TYPE and a FrameLayout
 * container, and the footer view is moved into that container at bind time.
 */
package com.norbevex.commonadapter.library.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norbevex.commonadapter.library.holder.CommonHolder;

import java.util.List;

/**
 * 包装 CommonAdapter，在条目之后显示一个 footer view
 */
public class WrapperAdapter<T, H extends CommonHolder<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner view types are indices counting up from 0, so this top value stays apart from them.
     */
    private static final int FOOTER_TYPE = Integer.MAX_VALUE;

    private final CommonAdapter<T, H> adapter;
    private View footerView;

    public WrapperAdapter(Context context, Class<H> holderClass) {
        this(new CommonAdapter<T, H>(context, holderClass), null);
    }

    /**
     * recyclerView is the list this adapter is set on, or null before it exists.
     */
    public WrapperAdapter(CommonAdapter<T, H> adapter, @Nullable RecyclerView recyclerView) {
        this.adapter = adapter;
    }

    /**
     * Replaces the footer shown after the items.
     */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        adapter.addItems(list);
    }

    public void clear() {
        adapter.clear();
    }

    public void setAfterBindListener(CommonAdapter.AfterBindListener<T, H> listener) {
        adapter.setAfterBindListener(listener);
    }

    @Override
    public int getItemCount() {
        // Example: 10 items and a footer give 11, with the footer at position 10.
        return adapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : FOOTER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != FOOTER_TYPE) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        // A fresh container is made per footer holder; the footer view itself is attached only in
        // onBindViewHolder.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        // A view can have only one parent, so the footer is detached from an old container before
        // being added; if it already sits in this container nothing changes.
        if (footerView.getParent() != container) {
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            container.removeAllViews();
            container.addView(footerView);
        }
    }
}
