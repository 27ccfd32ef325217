/*
 * Stand-in for the SmartRecyclerView library (com.lapptelier.smartrecyclerview): receives the
 * actions a view holder reports on its item.
 */
package com.lapptelier.smartrecyclerview;

public interface ViewHolderInteractionListener {
    void onItemAction(Object item, int position, ViewHolderInteraction interaction);
}
