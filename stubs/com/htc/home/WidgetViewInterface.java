package com.htc.home;

import android.content.Intent;
import android.view.View;

/**
 * Stand-in for the home-screen host's widget view type (com.htc.home): what the host calls on a
 * widget that it shows.
 */
public interface WidgetViewInterface {
    int getLayoutResource();

    void onLayoutInflated(View view, int widgetId, Intent intent);

    void onLayoutRemoved();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
