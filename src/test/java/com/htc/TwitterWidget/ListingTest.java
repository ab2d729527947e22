/*
 * Checks what the host shows after setup: one label per listed item, carrying the item name as its
 * tag, its text and a left icon of set size, plus two widget views. It also checks that adding
 * while logged out asks for the login activity for a result, and that adding while logged in
 * starts nothing.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The host lists the plug-in and adds its two widgets. */
public class ListingTest extends HostTestBase {

    @Test
    public void hostListsTheGroupAndItsTwoItems() {
        startHost();
        assertEquals(3, host.labels.size());
        assertLabel(0, "TwitterGroupItem", "Twitter", 48, 48);
        assertLabel(1, "TwitterWidgetItem", "Twitter 4x4", 64, 64);
        assertLabel(2, "TwitterSmallWidgetItem", "Twitter 4x2", 64, 32);
        assertEquals(2, host.widgetViews.size());
    }

    private void assertLabel(int index, String name, String text, int iconWidth, int iconHeight) {
        TextView label = host.labels.get(index);
        assertEquals(name, label.getTag());
        assertEquals(text, label.getText().toString());
        // The icon is the left compound drawable, index 0 of getCompoundDrawables, compared by its
        // intrinsic size.
        Drawable icon = label.getCompoundDrawables()[0];
        assertEquals(iconWidth, icon.getIntrinsicWidth());
        assertEquals(iconHeight, icon.getIntrinsicHeight());
    }

    @Test
    public void addingWhileLoggedOutAsksForTheLoginScreen() {
        startHost();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Constants.TWITTER_LOGIN_CLASS, login.intent.getComponent().getClassName());
        assertEquals(1099, login.requestCode);
        // each widget registered its one receiver
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void addingWhileLoggedInStartsNothing() {
        login();
        startHost();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
