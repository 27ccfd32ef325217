/*
 * Stand-in for the SmartRecyclerView library (com.lapptelier.smartrecyclerview): the kind of
 * action a view holder reports. The app reports none of its own.
 */
package com.lapptelier.smartrecyclerview;

public enum ViewHolderInteraction {
}
