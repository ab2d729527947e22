/*
 * Drives the host activity through resume, pause, configuration change and destruction, setting
 * host.resumeReason before each resume. It checks what the large widget does in response: timeline
 * reloads, the notification-cancel broadcast, sync service starts, the background drawable, and
 * registered receivers.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The host resumes, pauses, rotates and removes the large widget. */
public class HostLifecycleTest extends HostTestBase {

    /**
     * Counts every CANCELNOTIFY broadcast sent so far, so the test compares counts before and
     * after an action rather than absolute numbers.
     */
    private int cancelNotifications() {
        return broadcasts("com.htc.htctwitter.CANCELNOTIFY").size();
    }

    @Test
    public void resumeReloadsNowOrLaterOrSyncsByReason() throws Exception {
        login();
        startHost();
        run(2000);
        tweet(1, 7, "Ann Lee", "ann", "one", "web", 60, "http://127.0.0.1:9/a.png");
        int cancelled = cancelNotifications();
        // Resuming with reason 30 reloads the list within the 100 ms run and sends one more cancel
        // broadcast; reason 40 likewise shows the second tweet at once.
        resume(30);
        assertEquals(1, timeline().getChildCount());
        assertEquals(cancelled + 1, cancelNotifications());

        tweet(2, 7, "Ann Lee", "ann", "two", "web", 30, "http://127.0.0.1:9/a.png");
        resume(40);
        assertEquals(2, timeline().getChildCount());

        // the app syncs a tweet while the host is away, and its finish waits for the next resume
        controller.pause();
        tweet(3, 7, "Ann Lee", "ann", "three", "web", 10, "http://127.0.0.1:9/a.png");
        broadcast(new Intent(Constants.UPDATE_FINISH));
        run(1600);
        // Reason 0 after a finish that arrived while paused defers the reload, so the list still
        // shows two rows after 100 ms and shows three only after a further 1800 ms.
        host.resumeReason = 0;
        controller.resume();
        run(100);
        assertEquals(2, timeline().getChildCount());
        run(1800);
        assertEquals(3, timeline().getChildCount());

        // None of the resumes above started a service; reason 10 is the one that asks the app's
        // background service to sync.
        assertNull(shadowOf(app).getNextStartedService());
        resume(10);
        assertEquals(Constants.SYNC_TWEETS, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void rotationSwapsTheBackgroundAndRemovalLetsGo() throws Exception {
        tweet(1, 7, "Ann Lee", "ann", "one", "web", 60, "http://127.0.0.1:9/a.png");
        startHost();
        run(2000);
        Resources res = app.getResources();
        // The bg_view background must share its constant state with one drawable in portrait and
        // the other in landscape. Because the activity declares orientation changes,
        // configurationChange delivers them to the running activity, so large() still reads the
        // live views.
        assertSame(res.getDrawable(0x02020383).getConstantState(), large(R.id.bg_view).getBackground().getConstantState());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(res.getDrawable(0x02020382).getConstantState(), large(R.id.bg_view).getBackground().getConstantState());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertSame(res.getDrawable(0x02020383).getConstantState(), large(R.id.bg_view).getBackground().getConstantState());

        // The loaded profile icon is attached to a view through its callback, which teardown must
        // clear.
        Drawable icon = ((ImageView) timeline().getChildAt(0).findViewById(R.id.icon)).getDrawable();
        assertNotNull(icon.getCallback());
        // removed while a resume reload waits and the app has stored a newer sync
        resume(0);
        pref("sync_all_time", String.valueOf(System.currentTimeMillis()));
        // Teardown happens with work still outstanding, since reason 0 left a reload pending and a
        // newer sync time is stored. Destroying clears the icon's callback and unregisters every
        // receiver, and running the looper afterwards must not throw.
        controller.pause().stop().destroy();
        assertNull(icon.getCallback());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        run(2000);
    }
}
