/*
 * Checks Utilities' relative-time text and its date/source line against fixed ages in seconds,
 * with each test first setting the time strings from the test application.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The relative time and date/source rules that the timeline rows rest on. */
public class UtilitiesTest extends HostTestBase {

    @Test
    public void relativeTimeAroundTheMinuteTheHourAndTheDay() {
        Utilities.setTimeString(app);
        String[] expected = {"0 min ago", "0 min ago", "1 min ago", "1 min ago", "2 mins ago", "59 mins ago",
            "1 hr ago", "2 hrs ago", "23 hrs ago", null};
        // Paired with expected by index: -5 and 59 both give 0 min, so future ages and part
        // minutes count as zero, and 86400, one full day, gives null.
        long[] seconds = {-5, 59, 60, 119, 120, 3599, 3600, 7200, 86399, 86400};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals("age " + seconds[i], expected[i], Utilities.timeDisplay(seconds[i]));
        }
        assertNull(Utilities.timeDisplay(7 * 86400));
    }

    @Test
    public void dateSourceLineDropsTheJoinerWithoutASourceAndShowsADateAfterADay() {
        Utilities.setTimeString(app);
        long now = System.currentTimeMillis() / 1000;
        assertEquals("5 mins ago from web", Utilities.formatDateSource(now - 300, "web").toString());
        // An empty source drops the " from" part entirely.
        assertEquals("5 mins ago", Utilities.formatDateSource(now - 300, "").toString());
        // From one day old the line shows a month-and-day date instead of a relative time.
        String day = new SimpleDateFormat("MMM dd").format(new Date((now - 86400) * 1000));
        assertEquals(day + " from web", Utilities.formatDateSource(now - 86400, "web").toString());
    }
}
