/*
 * Sends tweets from both widgets and checks each branch before a tweet leaves. A tweet goes out as
 * a TWITTER_UPDATE broadcast with the text in EXTRA_TEXT, the field is cleared and a toast shows.
 * Logged out, the login activity starts instead. Without a network a toast says so, and without
 * the client package nothing is sent, shown or started. A TWEET_FINISH with a true result reloads
 * the large timeline.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sending a tweet from either widget, and its branches. */
public class SendTest extends HostTestBase {

    /**
     * Collects the EXTRA_TEXT of every TWITTER_UPDATE broadcast so far, in send order, so tests
     * compare the whole list.
     */
    private List<String> sent() {
        List<String> texts = new ArrayList<String>();
        for (Intent intent : broadcasts(Constants.TWITTER_UPDATE)) {
            texts.add(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        return texts;
    }

    private void send(View widget, String text) throws InterruptedException {
        ((EditText) widget.findViewById(R.id.input_field)).setText(text);
        // Text is typed before the update button is clicked, and the 100 ms run afterwards lets
        // posted work finish.
        widget.findViewById(R.id.update_btn).performClick();
        run(100);
    }

    @Test
    public void sendingBroadcastsTheTweetAndItsFinishReloadsTheList() throws Exception {
        login();
        startHost();
        run(2000);
        send(host.widgetViews.get(0), "hello world");
        assertEquals(Arrays.asList("hello world"), sent());
        assertEquals("", this.<EditText>large(R.id.input_field).getText().toString());
        assertEquals("Sending tweet…", ShadowToast.getTextOfLatestToast());

        tweet(1, 7, "Ann Lee", "ann", "hello world", "web", 1, "http://127.0.0.1:9/a.png");
        // A successful finish broadcast, sent after the tweet row is inserted, makes the list show
        // that row within 100 ms.
        broadcast(new Intent(Constants.TWEET_FINISH).putExtra(Constants.TWEET_RESULT, true));
        run(100);
        assertEquals(1, timeline().getChildCount());
    }

    @Test
    public void smallWidgetSendsButNotWhitespaceAlone() throws Exception {
        login();
        startHost();
        // Text made only of spaces sends nothing, while text with inner spaces is sent unchanged.
        send(host.widgetViews.get(1), "   ");
        assertEquals(0, sent().size());
        send(host.widgetViews.get(1), "hi there");
        assertEquals(Arrays.asList("hi there"), sent());
        assertEquals("", this.<EditText>small(R.id.input_field).getText().toString());
        assertEquals("Sending tweet…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendingNeedsTheLoginTheNetworkAndTheApp() throws Exception {
        startHost();
        run(100);
        clearStartedActivities();
        for (View widget : host.widgetViews) {
            send(widget, "hi");
            assertEquals(Constants.TWITTER_LOGIN_CLASS, shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        login();
        // Logged in but with no active network, each widget shows the no-connection toast; the
        // toast record is reset per widget, so each widget must show it itself.
        network(false);
        for (View widget : host.widgetViews) {
            ShadowToast.reset();
            send(widget, "hi");
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        }
        network(true);
        // With the client package removed, sending and the open button do nothing in either
        // widget: no broadcast, no toast and no started activity.
        shadowOf(app.getPackageManager()).deletePackage(Constants.TWITTER_PKG);
        ShadowToast.reset();
        for (View widget : host.widgetViews) {
            send(widget, "hi");
            widget.findViewById(R.id.open_chirp).performClick();
        }
        assertEquals(0, sent().size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
