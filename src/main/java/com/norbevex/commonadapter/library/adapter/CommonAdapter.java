/*
 * Adapts a list of items to RecyclerView rows backed by CommonHolder objects wrapped in
 * HolderWrapper. The resolver picks a holder class per item, getItemViewType numbers the classes,
 * and onCreateViewHolder builds a holder of that class by reflection, inflates its layout and
 * injects its views. Binding hands the holder the position's field map and item, then calls the
 * after-bind listener.
 */
package com.norbevex.commonadapter.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevex.commonadapter.library.holder.CommonHolder;
import com.norbevex.commonadapter.library.util.ReflectionUtils;
import com.norbevex.commonadapter.library.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用 Adapter：每种 Holder 类是一种 view type，Holder 通过反射创建
 */
public class CommonAdapter<T, H extends CommonHolder<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after each bindData, with the holder that was bound.
     */
    public interface AfterBindListener<T, H> {
        void afterBind(int position, T item, H holder);
    }

    private final Context context;
    private final ViewTypeResolver<T> resolver;
    /**
     * A class's index in this list is its view type. Classes are appended on first use and never
     * removed, so a type stays stable across clear.
     */
    private final List<Class<? extends CommonHolder<? extends T>>> holderClasses = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    // @Sync 属性按条目缓存
    private final List<Map<String, Object>> fieldMaps = new ArrayList<>();
    private AfterBindListener<T, H> afterBindListener;

    public CommonAdapter(Context context, final Class<H> holderClass) {
        this(context, new ViewTypeResolver<T>() {
            @Override
            public Class<? extends CommonHolder<? extends T>> resolve(T item, int index) {
                // Every item resolves to the same class, so every row gets view type 0.
                return holderClass;
            }
        });
    }

    public CommonAdapter(Context context, ViewTypeResolver<T> resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Adds one empty field map per item, so positions in items and fieldMaps stay aligned;
     * duplicate items still get separate maps.
     */
    public void addItems(List<T> list) {
        for (T item : list) {
            items.add(item);
            fieldMaps.add(new HashMap<String, Object>());
        }
    }

    public void clear() {
        items.clear();
        fieldMaps.clear();
    }

    public void setAfterBindListener(AfterBindListener<T, H> listener) {
        afterBindListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends CommonHolder<? extends T>> holderClass = resolver.resolve(items.get(position), position);
        // Example: the resolver gives A, B, A for positions 0 to 2; A is registered as 0, B as 1,
        // and position 2 finds A at 0.
        int viewType = holderClasses.indexOf(holderClass);
        if (viewType < 0) {
            holderClasses.add(holderClass);
            viewType = holderClasses.size() - 1;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonHolder<?> holder = (CommonHolder<?>) ReflectionUtils.instantiate(holderClasses.get(viewType));
        // itemView must be set before injection and wrapping, since both read it; attachToRoot
        // false lets RecyclerView attach the row itself.
        holder.itemView = LayoutInflater.from(context).inflate(holder.getLayoutId(), parent, false);
        ViewInjector.injectViews(holder, holder.itemView);
        return new HolderWrapper(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        H holder = (H) ((HolderWrapper) viewHolder).holder;
        T item = items.get(position);
        // Field sync runs before bindData and the listener runs after it, both for the same
        // position.
        ReflectionUtils.syncFields(fieldMaps.get(position), holder);
        holder.bindData(item, position, this);
        if (afterBindListener != null) {
            afterBindListener.afterBind(position, item, holder);
        }
    }

    private static class HolderWrapper extends RecyclerView.ViewHolder {
        final CommonHolder<?> holder;

        HolderWrapper(CommonHolder<?> holder) {
            super(holder.itemView);
            this.holder = holder;
        }
    }
}
