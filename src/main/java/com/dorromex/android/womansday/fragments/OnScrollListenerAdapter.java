package com.dorromex.android.womansday.fragments;

import android.widget.AbsListView;

/**
 * An OnScrollListener that does nothing, to override only what is needed.
 */
public class OnScrollListenerAdapter implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
