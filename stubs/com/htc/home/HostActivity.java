package com.htc.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the home-screen host (com.htc.home), not a launcher: it loads the widget plug-in
 * that the plug-in's home_widget_plugins string names, lists its group and items, adds each item's
 * widget and drives the widgets through the host's calls and messages.
 */
public class HostActivity extends Activity implements View.OnLongClickListener {
    private static final int MSG_RESUME = 1;
    private static final int MSG_PAUSE = 2;

    /** Why the host is shown again, handed to the widgets in arg1 of the resume message. */
    public int resumeReason;
    /** The view that the user last picked up with a long press. */
    public View pickedUp;
    /** The labels of the group and of each item, in the order listed. */
    public final List<TextView> labels = new ArrayList<TextView>();
    /** Each widget's inflated layout, in the order added. */
    public final List<View> widgetViews = new ArrayList<View>();
    private final List<AbstractWidgetView> widgets = new ArrayList<AbstractWidgetView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under Robolectric the plug-in is this process's own package.
        Context plugin = getApplicationContext();
        WidgetGroupItemInterface group;
        try {
            int id = plugin.getResources().getIdentifier("home_widget_plugins", "string", plugin.getPackageName());
            group = (WidgetGroupItemInterface) Class.forName(plugin.getString(id))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No widget plug-in", e);
        }
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(label(plugin, group));
        WidgetItemInterface[] items = group.listSubItems();
        for (int i = 0; i < items.length; i++) {
            screen.addView(label(plugin, items[i]));
            group.onSelectedAt(i, this);
            final AbstractWidgetView widget = (AbstractWidgetView) items[i].createWidgetView();
            View view = LayoutInflater.from(plugin).inflate(widget.getLayoutResource(), screen, false);
            widget.mHostActivity = this;
            widget.mHostView = view;
            widget.mApplication = getApplication();
            widget.mResContext = plugin;
            widget.mUiHandler = new Handler(Looper.getMainLooper(), msg -> {
                widget.handleUiMessage(msg);
                return true;
            });
            widget.mHandler = new Handler(Looper.getMainLooper(), msg -> {
                widget.handleMessage(msg);
                return true;
            });
            widget.onLayoutInflated(view, i, null);
            screen.addView(view);
            widgets.add(widget);
            widgetViews.add(view);
        }
        setContentView(screen);
    }

    private TextView label(Context plugin, WidgetItemInterface item) {
        TextView label = new TextView(this);
        label.setText(plugin.getString(item.getTextResource()));
        label.setCompoundDrawablesWithIntrinsicBounds(plugin.getDrawable(item.getIconResource()), null, null, null);
        label.setTag(item.getName());
        labels.add(label);
        return label;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbstractWidgetView widget : widgets) {
            widget.mHandler.obtainMessage(MSG_RESUME, resumeReason, 0).sendToTarget();
        }
    }

    @Override
    protected void onPause() {
        for (AbstractWidgetView widget : widgets) {
            widget.mHandler.sendEmptyMessage(MSG_PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbstractWidgetView widget : widgets) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widget.onLandscape();
            } else {
                widget.onPortrait();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbstractWidgetView widget : widgets) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (AbstractWidgetView widget : widgets) {
            // A removed widget gets no more of the host's queued messages.
            widget.mHandler.removeCallbacksAndMessages(null);
            widget.mUiHandler.removeCallbacksAndMessages(null);
            widget.onLayoutRemoved();
        }
        widgets.clear();
        super.onDestroy();
    }

    /** Picks the widget up, as the host does before moving or removing it. */
    public boolean onLongClick(View v) {
        pickedUp = v;
        return true;
    }
}
