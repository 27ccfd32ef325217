/*
 * Stand-in for the SmartRecyclerView library (com.lapptelier.smartrecyclerview): an adapter over
 * items of several classes, each class shown by its own view holder class and layout.
 */
package com.lapptelier.smartrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each registered item class gets a view type equal to its registration index. An item takes the
 * first class that isInstance accepts, so classes must be registered before their superclasses,
 * and an item with no match throws. Holders are built by reflection through a public constructor
 * taking one View.
 */
public class MultiGenericAdapter extends RecyclerView.Adapter<SmartViewHolder> {

    private final List<Object> items = new ArrayList<>();
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<Class<? extends SmartViewHolder>> holderClasses = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final ViewHolderInteractionListener listener;

    public MultiGenericAdapter(Class<?> itemClass, Class<? extends SmartViewHolder> holderClass, int layoutId,
                               ViewHolderInteractionListener listener) {
        this.listener = listener;
        addViewHolderType(itemClass, holderClass, layoutId);
    }

    public void addViewHolderType(Class<?> itemClass, Class<? extends SmartViewHolder> holderClass, int layoutId) {
        itemClasses.add(itemClass);
        holderClasses.add(holderClass);
        layouts.add(layoutId);
    }

    public void addAll(List<?> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void appendAll(List<?> newItems) {
        addAll(newItems);
    }

    public void clear() {
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Whether more items may follow the ones shown. The app never loads more, so no load-more row
     * is shown either way.
     */
    public void setHasMore(boolean hasMore) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int type = 0; type < itemClasses.size(); type++) {
            if (itemClasses.get(type).isInstance(item)) {
                return type;
            }
        }
        throw new IllegalStateException("No view holder for " + item.getClass());
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        try {
            return holderClasses.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClasses.get(viewType), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        holder.setItem(items.get(position), listener);
    }
}
