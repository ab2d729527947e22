/*
 * Base for the Robolectric tests. startHost builds and sets up a HostActivity, and tests then
 * inspect the plug-in's views through host.widgetViews. Helpers write accounts, preferences and
 * tweets straight into the content provider through the resolver, send broadcasts and drain the
 * main looper. run steps simulated time while giving real worker threads wall-clock time to
 * finish. startHost must run before the view, resume and clearStartedActivities helpers, which
 * read controller and host.
 */
package com.htc.TwitterWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.home.HostActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the host stand-in with the plug-in and feeds the Twitter app's provider. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ContentResolver resolver = app.getContentResolver();
    protected ActivityController<HostActivity> controller;
    protected HostActivity host;

    /**
     * setup() takes the activity through create, start and resume. The controller is kept so tests
     * can later pause, resume, rotate and destroy the activity; calling startHost again replaces
     * both fields.
     */
    protected HostActivity startHost() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        return host;
    }

    /** Runs the main looper for ms of its time, letting the widgets' worker threads post back. */
    protected void run(long ms) throws InterruptedException {
        // Each 100 ms step idles the main looper for 80 ms of simulated time, sleeps 20 ms of real
        // time so background threads can post results, then idles the last 20 ms. ms is rounded up
        // to whole steps, so run(150) advances 200 ms and run(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The host is shown again for the given reason. */
    protected void resume(int reason) throws InterruptedException {
        // Set before the pause/resume cycle so the resume that follows already sees the new
        // reason.
        host.resumeReason = reason;
        controller.pause().resume();
        run(100);
    }

    protected void network(boolean up) {
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A null active network makes the connectivity manager report no connection; otherwise it
        // reports a connected Wi-Fi network.
        connectivity.setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected <T extends View> T large(int id) {
        // The tests rely on host.widgetViews holding the large widget at index 0 and the small one
        // at index 1.
        return host.widgetViews.get(0).findViewById(id);
    }

    protected <T extends View> T small(int id) {
        return host.widgetViews.get(1).findViewById(id);
    }

    protected String syncLabel() {
        return ((TextView) large(R.id.refreshTime)).getText().toString().trim();
    }

    protected ListView timeline() {
        // The timeline ListView is taken as the first child of list_panel.
        return (ListView) ((ViewGroup) large(R.id.list_panel)).getChildAt(0);
    }

    protected void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper after sending delivers the broadcast to registered receivers
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcasts sent so far with this action. */
    protected List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** Forgets the activities started so far, such as the login screens asked for while adding. */
    protected void clearStartedActivities() {
        // Each getNextStartedActivity call removes one intent from the shadow's queue, so the
        // empty loop body drains the queue until it returns null.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
    }

    protected void login() {
        ContentValues account = new ContentValues();
        account.put("id", 1);
        account.put("username", "me");
        account.put("defaultaccount", 1);
        // Inserts account 1 as the default account; tests that skip this call run logged out.
        resolver.insert(Constants.TWITTER_ACCOUNT_URI, account);
    }

    protected void pref(String name, String value) {
        // Deleting any row with the same name first keeps a single value per name, so a later call
        // replaces the earlier value.
        resolver.delete(Constants.TWITTER_PREF_URI, "name = ?", new String[] {name});
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        resolver.insert(Constants.TWITTER_PREF_URI, row);
    }

    /** A public tweet by user uid, created ageSeconds ago. */
    protected void tweet(long id, long uid, String name, String screenName, String message, String source,
            long ageSeconds, String avatar) {
        ContentValues t = new ContentValues();
        t.put("id", id);
        t.put("sender_id", uid);
        t.put("user_name", name);
        t.put("user_screenname", screenName);
        t.put("message", message);
        t.put("tsource", source);
        // created_at is in epoch seconds, so a tweet 60 seconds old gets the current second minus
        // 60.
        t.put("created_at", System.currentTimeMillis() / 1000 - ageSeconds);
        t.put("user_avatar", avatar);
        resolver.insert(Constants.TWITTER_TWEET_URI, t);
    }
}
