package com.htc.widget;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for the vendor's adapter view type (com.htc.widget). Its listeners are also
 * android.widget.AdapterView listeners, so the lists built on android.widget.ListView call them.
 */
public interface HtcAdapterView<T extends Adapter> {

    interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(HtcAdapterView<?> parent, View view, int position, long id);

        default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick((HtcAdapterView<?>) parent, view, position, id);
        }
    }

    interface OnItemLongClickListener extends AdapterView.OnItemLongClickListener {
        boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id);

        default boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return onItemLongClick((HtcAdapterView<?>) parent, view, position, id);
        }
    }
}
