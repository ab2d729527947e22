/*
 * Checks the large widget's input field and the character counter of both widgets through the
 * host's views. Focus moves and keyboard-visibility broadcasts switch the large field between a
 * one-line collapsed state and an expanded state. assertExpanded reads that state from the line
 * limit and from the visibility of the counter, the button and the dividers. The counter test
 * types strings of set lengths into each widget and compares the remaining count, its colour and
 * whether the send button is enabled.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** Composing in the large widget, and the counter rules of both widgets. */
public class ComposeTest extends HostTestBase {

    /**
     * Expanded means the field uses the edit_max_line resource as its line limit, the counter and
     * send button show, the upper divider is gone and the lower one is visible. Collapsed means
     * one line, counter and button gone, the upper divider visible and the lower one invisible, so
     * it still keeps its space.
     */
    private void assertExpanded(boolean expanded) {
        EditText input = large(R.id.input_field);
        assertEquals(expanded ? app.getResources().getInteger(R.integer.edit_max_line) : 1, input.getMaxLines());
        int shown = expanded ? View.VISIBLE : View.GONE;
        assertEquals(shown, large(R.id.remainingWords).getVisibility());
        assertEquals(shown, large(R.id.update_btn).getVisibility());
        assertEquals(expanded ? View.GONE : View.VISIBLE, large(R.id.divider_upper).getVisibility());
        assertEquals(expanded ? View.VISIBLE : View.INVISIBLE, large(R.id.divider_lower).getVisibility());
    }

    @Test
    public void focusExpandsTheFieldAndLosingItShrinksItWhenEmpty() throws Exception {
        startHost();
        run(500);
        large(R.id.input_field).requestFocus();
        run(400);
        assertExpanded(true);
        small(R.id.input_field).requestFocus();
        run(200);
        assertExpanded(false);
    }

    @Test
    public void typedTextKeepsTheFieldOpenUntilTheKeyboardHidesAnEmptyOne() throws Exception {
        startHost();
        run(500);
        EditText input = large(R.id.input_field);
        input.requestFocus();
        run(400);
        input.setText("draft");
        // Moving focus to the small widget does not collapse the large one here, because its field
        // holds text.
        small(R.id.input_field).requestFocus();
        run(200);
        assertExpanded(true);

        input.requestFocus();
        input.setText("");
        // With the field empty and still focused, a SIP_VISIBLE true broadcast leaves it expanded,
        // and only SIP_VISIBLE false collapses it; focus stays on the field afterwards.
        broadcast(new Intent(Constants.IME_CURRENT_STATE).putExtra("SIP_VISIBLE", true));
        assertExpanded(true);
        broadcast(new Intent(Constants.IME_CURRENT_STATE).putExtra("SIP_VISIBLE", false));
        assertExpanded(false);
        assertTrue(input.isFocused());
    }

    @Test
    public void counterAndButtonFollowTheLengthInBothWidgets() throws Exception {
        startHost();
        run(100);
        int normal = app.getResources().getColor(R.color.remaining_word);
        for (View widget : host.widgetViews) {
            EditText input = widget.findViewById(R.id.input_field);
            TextView counter = widget.findViewById(R.id.remainingWords);
            View button = widget.findViewById(R.id.update_btn);
            // Each case is typed length, expected counter text, counter colour, and 1 if the
            // button is enabled. Remaining is 140 minus the length, so 141 characters show -1 in
            // red with the button off. An empty field shows 140 but still leaves the button
            // disabled.
            int[][] cases = { {1, 139, normal, 1}, {140, 0, Color.RED, 1}, {141, -1, Color.RED, 0},
                    {0, 140, normal, 0}, {240, -99, Color.RED, 0} };
            for (int[] c : cases) {
                input.setText("x".repeat(c[0]));
                // The field keeps at most 239 characters, so typing 240 leaves 239 and the counter
                // reads 140 - 239 = -99.
                assertEquals(Math.min(c[0], 239), input.length());
                assertEquals(Integer.toString(c[1]), counter.getText().toString());
                assertEquals(c[2], counter.getCurrentTextColor());
                assertEquals(c[3] == 1, button.isEnabled());
            }
        }
    }
}
