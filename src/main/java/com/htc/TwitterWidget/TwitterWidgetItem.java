/*
 * Describes the large widget to the host: a fixed name, a preview icon, a label resource, default
 * extra properties, and a factory that builds a fresh TwitterWidgetView on every call.
 */
package com.htc.TwitterWidget;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

/**
 * Large-size entry listed by TwitterGroupItem; each createWidgetView call returns a new
 * TwitterWidgetView.
 */
public class TwitterWidgetItem implements WidgetItemInterface {
    public WidgetViewInterface createWidgetView() {
        return new TwitterWidgetView();
    }

    public int getIconResource() {
        return R.drawable.preview_twitter;
    }

    public String getName() {
        return "TwitterWidgetItem";
    }

    public int getTextResource() {
        return R.string.twitter_item;
    }

    /**
     * Each call returns a newly built, default-constructed properties object, so no two callers
     * receive the same instance.
     */
    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }

}
