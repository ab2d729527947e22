/*
 * Checks that the open buttons in both widgets and a timeline row start the Twitter app's
 * activity, with the row also passing its tweet id. It then checks that long presses on parts of
 * the large widget, or on the small logo, set host.pickedUp to that widget's frame.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** Opening the Twitter app, and long presses going to the host. */
public class OpenAndPointTest extends HostTestBase {

    /**
     * Pops the oldest started activity intent from the shadow queue, so each call consumes one.
     */
    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void openButtonsAndRowsOpenTheAppAndLongPressesPickTheWidgetUp() throws Exception {
        login();
        tweet(5, 7, "Ann Lee", "ann", "hi", "web", 60, "http://127.0.0.1:9/a.png");
        startHost();
        run(2000);
        for (View widget : host.widgetViews) {
            widget.findViewById(R.id.open_chirp).performClick();
            assertEquals(Constants.TWITTER_CLASS, started().getComponent().getClassName());
        }
        View row = timeline().getChildAt(0);
        timeline().performItemClick(row, 0, 0);
        Intent open = started();
        assertEquals(Constants.TWITTER_CLASS, open.getComponent().getClassName());
        // The row's intent carries tweet id 5 as a long extra; the default of -1 would mean the
        // extra is absent.
        assertEquals(5L, open.getLongExtra("id", -1));

        for (View pressed : new View[] {large(R.id.header), large(R.id.refreshTime), timeline()}) {
            // pickedUp is cleared before each press, so the assertion proves that this press set
            // it.
            host.pickedUp = null;
            pressed.performLongClick();
            assertSame(large(R.id.widget_frame), host.pickedUp);
        }
        small(R.id.logo).performLongClick();
        assertSame(small(R.id.widget_frame), host.pickedUp);
    }
}
