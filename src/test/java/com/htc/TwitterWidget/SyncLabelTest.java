/*
 * Checks the last-sync label's format against the sync_all_time preference, and whether resuming
 * starts a sync given the update_interval preference and the network state. Each label case stores
 * a sync time and resumes with reason 30 so the label reloads.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The large widget's last-sync label and its automatic sync. */
public class SyncLabelTest extends HostTestBase {
    private static final long DAY = 86400000L;

    private String time(long millis) {
        return android.text.format.DateFormat.getTimeFormat(host).format(new Date(millis)).toString();
    }

    private String labelAfterSyncAt(long millis) throws InterruptedException {
        pref("sync_all_time", Long.toString(millis));
        resume(30);
        return syncLabel();
    }

    @Test
    public void labelNamesTheLastSyncByHowLongAgo() throws Exception {
        long before = System.currentTimeMillis();
        startHost();
        run(100);
        String now = syncLabel();
        // With no sync time stored the label shows the current time; the time read before startup
        // or after it is accepted, in case a minute boundary falls between the two.
        assertTrue(now, now.equals(time(before)) || now.equals(time(System.currentTimeMillis())));

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        // Cases sit just around local midnight. More than seven days before it gives date and
        // time; one day and 1 ms before gives weekday and time; 1 ms before gives Yesterday;
        // midnight itself gives only the time.
        long older = today - 7 * DAY - 1;
        assertEquals(android.text.format.DateFormat.format("EE, MMM dd, yyyy", older) + " " + time(older),
                labelAfterSyncAt(older));
        long week = today - DAY - 1;
        assertEquals(android.text.format.DateFormat.format("EE", week) + ", " + time(week), labelAfterSyncAt(week));
        assertEquals("Yesterday, " + time(today - 1), labelAfterSyncAt(today - 1));
        assertEquals(time(today), labelAfterSyncAt(today));
    }

    @Test
    public void syncsByItselfOnceTheIntervalHasPassedAndTheNetworkIsUp() throws Exception {
        login();
        // With update_interval 1, a sync 120000 ms old is due, but no sync starts while the
        // network is down.
        pref("update_interval", "1");
        pref("sync_all_time", Long.toString(System.currentTimeMillis() - 120000));
        network(false);
        startHost();
        run(100);
        assertNull(shadowOf(app).getNextStartedService());

        network(true);
        resume(30);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(Constants.SYNC_TWEETS, sync.getAction());
        assertEquals(Constants.TWITTER_BACKGROUND_SERVICE, sync.getComponent().getClassName());

        // A sync 30000 ms old is not yet due, so resuming starts nothing.
        pref("sync_all_time", Long.toString(System.currentTimeMillis() - 30000));
        resume(30);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
