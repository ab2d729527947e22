/*
 * Home-screen group entry that offers two sub-items, the full and the small Twitter widget.
 * createWidgetView returns null because the views come from the sub-items. When the entry is
 * selected, onSelectedAt checks the login state through Utilities and opens the Twitter app's
 * login screen if needed.
 */
package com.htc.TwitterWidget;

import android.app.Activity;
import android.content.Intent;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class TwitterGroupItem implements WidgetGroupItemInterface, Constants {
    private static final String LOG_TAG = "SocialNetwork-" + TwitterGroupItem.class.getSimpleName();
    private String userName;
    private WidgetItemInterface[] items;

    public TwitterGroupItem() {
        // Array order is the order in which listSubItems presents the two widgets.
        items = new WidgetItemInterface[] {
                    new TwitterWidgetItem(), new TwitterSmallWidgetItem()
        };
    }

    @Override
    public WidgetViewInterface createWidgetView() {
        return null;
    }

    @Override
    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }

    @Override
    public int getIconResource() {
        return R.drawable.icon_twitter;
    }

    @Override
    public String getName() {
        return "TwitterGroupItem";
    }

    @Override
    public int getTextResource() {
        return R.string.widget_name;
    }

    @Override
    public WidgetItemInterface[] listSubItems() {
        return items;
    }

    public boolean onSelectedAt(int index, Activity activity) {
        boolean loginNeeded = false;
        if (!Utilities.isLogin(activity.getApplicationContext().getContentResolver())) {
            loginNeeded = true;
            Intent intent = new Intent();
            intent.setClassName(TWITTER_PKG, TWITTER_LOGIN_CLASS);
            // The result comes back to the activity's onActivityResult with request code 1099.
            activity.startActivityForResult(intent, 1099);
        }

        // True means the login screen was launched instead of the widget being added straight
        // away.
        return loginNeeded;
    }
}
