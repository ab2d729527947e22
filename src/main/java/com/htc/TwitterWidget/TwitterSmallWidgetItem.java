/*
 * Sub-item of TwitterGroupItem for the small widget: it supplies the view, preview icon, name and
 * label.
 */
package com.htc.TwitterWidget;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class TwitterSmallWidgetItem implements WidgetItemInterface {
    public WidgetViewInterface createWidgetView() {
        // Each call builds a fresh view, so placed widgets never share one.
        return new TwitterSmallWidgetView();
    }

    public int getIconResource() {
        return R.drawable.preview_twitter_small;
    }

    public String getName() {
        return "TwitterSmallWidgetItem";
    }

    public int getTextResource() {
        return R.string.twitter_small_item;
    }

    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }

}
