/*
 * Starts the host and lets it run, then prints for each widget its item label, its last sync time
 * and timeline rows when it has a timeline, and the state of its input section.
 */
package com.htc.TwitterWidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: the home-screen host (stand-in) loads the plug-in and shows its widgets; this prints
 * what each widget shows once the host has resumed and its loopers have run.
 */
public class WidgetExample extends HostTestBase {
    @Test
    public void start() throws InterruptedException {
        startHost();
        run(3000);
        for (int w = 0; w < host.widgetViews.size(); w++) {
            View widget = host.widgetViews.get(w);
            // Index w + 1 skips the group label, which the host adds to labels before the item
            // labels.
            System.out.println(host.labels.get(w + 1).getText() + " widget");
            TextView refresh = widget.findViewById(R.id.refreshTime);
            // A widget without refreshTime has no timeline, so only its input section is printed.
            if (refresh != null) {
                System.out.println("  last sync: " + refresh.getText().toString().trim());
                // The rows are the children of list_panel's first child, so only the rows laid out
                // so far are counted.
                ViewGroup list = (ViewGroup) ((ViewGroup) widget.findViewById(R.id.list_panel)).getChildAt(0);
                System.out.println("  rows: " + list.getChildCount());
                for (int r = 0; r < list.getChildCount(); r++) {
                    View row = list.getChildAt(r);
                    System.out.println("  - " + ((TextView) row.findViewById(R.id.title)).getText());
                    System.out.println("    " + ((TextView) row.findViewById(R.id.date_source)).getText());
                }
            }
            TextView input = widget.findViewById(R.id.input_field);
            System.out.println("  input hint: " + input.getHint());
            System.out.println("  counter: \"" + ((TextView) widget.findViewById(R.id.remainingWords)).getText() + "\"");
            System.out.println("  update button enabled: " + widget.findViewById(R.id.update_btn).isEnabled());
        }
    }
}
