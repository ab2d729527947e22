package com.htc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor's list view (com.htc.widget), on android.widget.ListView. The vendor's
 * own look (rounded top, top border, dividers filling an empty list) is not drawn.
 */
public class HtcListView extends HtcAbsListView {

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillEmpty(boolean fillEmpty) {
    }

    public void setTopRound(Drawable topRound) {
    }

    public void setTopBorderHeight(int height) {
    }
}
