package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the vendor's scrolling list base (com.htc.widget), on android.widget.ListView: the
 * list's scroll state reaches onScrollStateChanged.
 */
public abstract class HtcAbsListView extends ListView implements HtcAdapterView<ListAdapter> {

    public HtcAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                HtcAbsListView.this.onScrollStateChanged(HtcAbsListView.this, scrollState);
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    /** Scroll state 0 is idle, as in AbsListView.OnScrollListener. */
    public void onScrollStateChanged(HtcAbsListView view, int scrollState) {
    }
}
