/*
 * Exercises the large widget's refresh label. A tap while logged in starts the sync service and
 * animates the text with growing dots. STOPANIM, sent after a sync time is stored, reloads the
 * list and shows that time. A tap while logged out opens the login screen. The last test checks
 * that UPDATE_FINISH reloads the list only while the host is resumed, and that STARTANIM starts
 * the animation.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Refreshing the large widget, and the app's sync broadcasts. */
public class RefreshTest extends HostTestBase {

    private int rows() {
        return timeline().getChildCount();
    }

    @Test
    public void tappingTheLabelSyncsAndAnimatesUntilTheAppStops() throws Exception {
        login();
        startHost();
        run(100);
        // The tap starts the background sync service and switches the label to the first animation
        // frame.
        large(R.id.refreshTime).performClick();
        run(100);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(Constants.SYNC_TWEETS, sync.getAction());
        assertEquals(Constants.TWITTER_BACKGROUND_SERVICE, sync.getComponent().getClassName());
        assertEquals("Updating.", syncLabel());
        // Each 1500 ms run adds one dot: one dot right after the tap, two after 1500 ms, three
        // after 3000 ms.
        run(1500);
        assertEquals("Updating..", syncLabel());
        run(1500);
        assertEquals("Updating...", syncLabel());

        // the app stores the new tweet and its sync time, then stops the animation
        tweet(1, 7, "Ann Lee", "ann", "new", "web", 60, "http://127.0.0.1:9/a.png");
        long synced = System.currentTimeMillis();
        pref("sync_all_time", Long.toString(synced));
        // After STOPANIM the label shows the stored sync time in the device's time format, and the
        // list reloads to include the stored tweet.
        broadcast(new Intent("com.htc.htctwitter.STOPANIM"));
        run(1600);
        assertEquals(1, rows());
        assertEquals(android.text.format.DateFormat.getTimeFormat(host).format(new java.util.Date(synced)), syncLabel());
    }

    @Test
    public void tappingTheLabelLoggedOutOpensTheLogin() throws Exception {
        startHost();
        run(100);
        // Drops the login request made when the widget was added, so the next started activity is
        // the one caused by the tap.
        clearStartedActivities();
        large(R.id.refreshTime).performClick();
        run(100);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Constants.TWITTER_LOGIN_CLASS, shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appBroadcastsAnimateAndReloadOnlyWhileShown() throws Exception {
        startHost();
        run(2000);
        tweet(1, 7, "Ann Lee", "ann", "new", "web", 60, "http://127.0.0.1:9/a.png");
        // While paused, the finish broadcast leaves the list empty even after 2000 ms.
        controller.pause();
        broadcast(new Intent(Constants.UPDATE_FINISH));
        run(2000);
        assertEquals(0, rows());

        controller.resume();
        run(100);
        broadcast(new Intent("com.htc.htctwitter.STARTANIM"));
        assertEquals("Updating.", syncLabel());
        broadcast(new Intent(Constants.UPDATE_FINISH));
        run(1600);
        assertEquals(1, rows());
    }
}
