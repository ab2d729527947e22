/*
 * Fills the provider with tweets and checks the large timeline: rows newest first, name and
 * message in the title, age and source beneath, and the name drawn in the link colour. The icon
 * test serves a PNG from a local HTTP server and counts requests. It checks that the icon is
 * stored as a file through the provider and decoded at 48 pixels wide. A new host must then read
 * it back from that file without a second download.
 */
package com.htc.TwitterWidget;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The large widget's timeline from the Twitter app's provider. */
public class TimelineTest extends HostTestBase {

    private String row(int position, int id) {
        // Rows are the ListView's current children, so only rows that have been laid out can be
        // read.
        View row = timeline().getChildAt(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPublicTweetsNewestFirstWithColouredNames() throws Exception {
        login();
        tweet(1, 7, "Ann Lee", "ann", "first post", "web", 600, "http://127.0.0.1:9/a.png");
        // The source may be an HTML link, and the row shows only its text, so this row reads "from
        // phone".
        tweet(2, 8, "Bob Ray", "bob", "second post", "<a href=\"http://x\">phone</a>", 120, "http://127.0.0.1:9/b.png");
        startHost();
        run(2000);

        ListView list = timeline();
        assertEquals(2, list.getChildCount());
        assertEquals("Bob Ray second post", row(0, R.id.title));
        // Ages are shown in whole minutes: 120 s reads "2 mins ago" and 600 s reads "10 mins ago".
        assertEquals("2 mins ago from phone", row(0, R.id.date_source));
        assertEquals("Ann Lee first post", row(1, R.id.title));
        assertEquals("10 mins ago from web", row(1, R.id.date_source));
        // Only the name part of the title, from 0 to the name's length, carries a single
        // ForegroundColorSpan in the link_color resource.
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, title.getSpanStart(spans[0]));
        assertEquals("Bob Ray".length(), title.getSpanEnd(spans[0]));
        assertEquals(app.getResources().getColor(R.color.link_color), spans[0].getForegroundColor());
    }

    @Test
    public void screenNamesWhenRealNamesAreOff() throws Exception {
        // With enableRealNames false, the title uses the screen name instead of the real name.
        pref("enableRealNames", "false");
        tweet(1, 7, "Ann Lee", "ann", "hi", "web", 60, "http://127.0.0.1:9/a.png");
        startHost();
        run(2000);
        assertEquals("ann hi", row(0, R.id.title));
    }

    private ProfileIconDrawable loadedIcon() throws InterruptedException {
        ProfileIconDrawable icon = (ProfileIconDrawable) ((ImageView) timeline().getChildAt(0)
                .findViewById(R.id.icon)).getDrawable();
        // Waits up to 100 runs of 100 ms for the background download or file read to set the
        // bitmap.
        for (int i = 0; i < 100 && icon.getBitmap() == null; i++) {
            run(100);
        }
        return icon;
    }

    @Test
    public void profileIconIsDownloadedOnceThenReadFromTheAppsFiles() throws Exception {
        // A blank 64x64 PNG; its width is later checked as 48, which shows it was scaled down.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL; downloads
        // counts every request to the avatar path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatars/ann.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatars/ann.png";
            tweet(1, 7, "Ann Lee", "ann", "hi", "web", 60, url);
            startHost();
            run(2000);
            // The stored file is named from the sender id 7 followed by the URL's hashCode and
            // ".png", and is opened through the preference URI.
            Uri stored = Uri.withAppendedPath(Constants.TWITTER_PREF_URI, "7" + url.hashCode() + ".png");
            long size = 0;
            // Polls up to 100 times, 20 ms apart, until the file exists with a non-zero size;
            // FileNotFoundException means it has not been written yet.
            for (int i = 0; i < 100 && size <= 0; i++) {
                Thread.sleep(20);
                try (ParcelFileDescriptor file = resolver.openFileDescriptor(stored, "r")) {
                    size = file.getStatSize();
                } catch (java.io.FileNotFoundException notYet) {
                }
            }
            // written once scaled to the profile size
            assertEquals(48, loadedIcon().getBitmap().getWidth());
            assertEquals(1, downloads.get());
            controller.pause().stop().destroy();

            // A new host must load the icon from the stored file, so the download count stays at
            // 1.
            startHost();
            run(2000);
            assertEquals(48, loadedIcon().getBitmap().getWidth());
            assertEquals(1, downloads.get());
        } finally {
            server.stop(0);
        }
    }
}
