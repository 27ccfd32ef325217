/*
 * Stand-in for the SmartRecyclerView library (com.lapptelier.smartrecyclerview): a view holder
 * that binds one item of its type.
 */
package com.lapptelier.smartrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SmartViewHolder<T> extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setItem(T item, ViewHolderInteractionListener listener);
}
