package com.htc.home;

import android.app.Activity;

/**
 * Stand-in for the home-screen host's group item type (com.htc.home): an item that lists sub-items
 * and hears which one the user adds.
 */
public interface WidgetGroupItemInterface extends WidgetItemInterface {
    WidgetItemInterface[] listSubItems();

    /** Called when the user adds sub-item {@code index}; true when the plug-in started something first. */
    boolean onSelectedAt(int index, Activity activity);
}
