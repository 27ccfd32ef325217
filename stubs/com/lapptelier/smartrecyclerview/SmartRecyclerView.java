/*
 * Stand-in for the SmartRecyclerView library (com.lapptelier.smartrecyclerview), which no registry
 * serves: a RecyclerView inside a pull-to-refresh layout, with a loading view and an empty layout
 * that follow the adapter's content.
 */
package com.lapptelier.smartrecyclerview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Builds its views in code: a swipe layout wrapping the list, then an empty-layout container and a
 * centred indeterminate spinner stacked above it. Pull-to-refresh stays off until a refresh
 * listener is set. Inserts, removals and full changes hide the spinner, stop refreshing and show
 * the empty layout if the adapter has no items. Item updates or moves alone change nothing.
 */
public class SmartRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final FrameLayout emptyContainer;
    private View emptyView;
    private RecyclerView.Adapter<?> adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            displayContent();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            displayContent();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            displayContent();
        }
    };

    public SmartRecyclerView(Context context) {
        this(context, null);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyContainer = new FrameLayout(context);
        emptyContainer.setVisibility(GONE);
        addView(emptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        swipeLayout.setEnabled(false);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        recyclerView.setAdapter(adapter);
        displayContent();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Pull-to-refresh calls the listener; the spinner stops when the adapter next changes.
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeLayout.setOnRefreshListener(listener);
        swipeLayout.setEnabled(true);
    }

    public void enableSwipeToRefresh(boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    public void setEmptyLayout(int layoutId) {
        emptyContainer.removeAllViews();
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, emptyContainer, false);
        emptyContainer.addView(emptyView);
        displayContent();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setAnimateLayoutChange(boolean animate) {
        setLayoutTransition(animate ? new LayoutTransition() : null);
    }

    /**
     * Shows the loading view in place of the list until the adapter next changes.
     */
    public void displayLoadingView() {
        loadingView.setVisibility(VISIBLE);
        emptyContainer.setVisibility(GONE);
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setVisibility(INVISIBLE);
        }
    }

    private void displayContent() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        loadingView.setVisibility(GONE);
        swipeLayout.setRefreshing(false);
        swipeLayout.setVisibility(VISIBLE);
        emptyContainer.setVisibility(empty && emptyView != null ? VISIBLE : GONE);
    }
}
