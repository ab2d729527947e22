package com.htc.home;

/**
 * Stand-in for the home-screen host's widget item type (com.htc.home): one entry that the host
 * lists, with the members the plug-in implements.
 */
public interface WidgetItemInterface {
    WidgetViewInterface createWidgetView();

    int getIconResource();

    String getName();

    int getTextResource();

    WidgetItemProperties getExtraProperties();
}
