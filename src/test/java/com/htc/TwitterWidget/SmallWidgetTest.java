/*
 * Checks the small widget's hint after TWEET_FINISH broadcasts in each orientation, and its typed
 * text after keyboard-height broadcasts.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The small widget's hint after a tweet is sent, and its typed text when the keyboard hides. */
public class SmallWidgetTest extends HostTestBase {
    private static final String HINT = "What are you doing?";
    /**
     * The hint after a sent tweet is the plain hint, a newline, 24 box-drawing characters, another
     * newline, and the message "hello twitter world" shown as "hello twitter" followed by three
     * dots.
     */
    private static final String SENT = HINT + "\n" + "─".repeat(24) + "\nhello twitter...";

    private void finished(boolean success) {
        broadcast(new Intent(Constants.TWEET_FINISH).putExtra(Constants.TWEET_RESULT, success)
                .putExtra(Constants.TWEET_MESSAGE, "hello twitter world"));
    }

    private String hint() {
        return this.<EditText>small(R.id.input_field).getHint().toString();
    }

    @Test
    public void finishedTweetShowsItsStartUnderTheHintInPortraitOnly() throws Exception {
        startHost();
        run(100);
        // A failed finish leaves the plain hint, and only a successful one adds the sent tweet
        // under it.
        finished(false);
        assertEquals(HINT, hint());
        finished(true);
        assertEquals(SENT, hint());

        // In landscape the sent line is dropped and a finish does not add it, but returning to
        // portrait shows the earlier sent tweet again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(HINT, hint());
        finished(true);
        assertEquals(HINT, hint());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(SENT, hint());
    }

    @Test
    public void hiddenKeyboardClearsTypedText() throws Exception {
        startHost();
        run(100);
        EditText input = small(R.id.input_field);
        input.setText("half a tweet");
        // A non-zero SIP_HEIGHT keeps the typed text, and a height of 0 clears it.
        broadcast(new Intent(Constants.IME_CURRENT_STATE).putExtra("SIP_HEIGHT", 300));
        assertEquals("half a tweet", input.getText().toString());
        broadcast(new Intent(Constants.IME_CURRENT_STATE).putExtra("SIP_HEIGHT", 0));
        assertEquals("", input.getText().toString());
    }
}
