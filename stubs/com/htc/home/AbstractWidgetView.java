package com.htc.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home-screen host's widget view base (com.htc.home). HostActivity hands each
 * widget these fields before it calls onLayoutInflated.
 */
public abstract class AbstractWidgetView implements WidgetViewInterface {
    protected HostActivity mHostActivity;
    /** The widget's inflated layout as the host shows it. */
    protected View mHostView;
    protected Application mApplication;
    /** The plug-in's context, for its resources. */
    protected Context mResContext;
    /** Delivers to handleUiMessage on the main looper. */
    protected Handler mUiHandler;
    /** Delivers the host's messages (1 resume with the reason in arg1, 2 pause) to handleMessage. */
    protected Handler mHandler;
    private int mInflations;

    public void onLayoutInflated(View view, int widgetId, Intent intent) {
        mInflations++;
    }

    /** True only during and after this view's first inflation, until it is inflated again. */
    protected boolean isFirstInflated() {
        return mInflations == 1;
    }

    public void onLayoutRemoved() {
    }

    public void handleMessage(Message msg) {
    }

    public void handleUiMessage(Message msg) {
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }
}
