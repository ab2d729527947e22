package com.htc.home;

/**
 * Stand-in for the home-screen host's extra item properties (com.htc.home); the plug-in sets none.
 */
public class WidgetItemProperties {
}
