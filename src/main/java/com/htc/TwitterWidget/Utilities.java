/*
 * Static helpers for a Twitter widget: they turn a tweets cursor into Tweet objects, build the
 * tweet's age-and-source line and its user-coloured body, and check package presence,
 * connectivity, login state and screen-size class. setTimeString must run with a Context before
 * formatDateSource or timeDisplay, because both concatenate the localized strings it stores in
 * static fields, which stay null until then. Column names, URIs and resolution values come from
 * the implemented Constants interface.
 */
package com.htc.TwitterWidget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utilities implements Constants {
    private static final String LOG_TAG = "TwitterWidget-Utilities";

    static String from;
    static String min_ago;
    static String mins_ago;
    static String hr_ago;
    static String hrs_ago;
    /**
     * Shared formatter for tweets 24 hours or older, showing an abbreviated month and day.
     */
    private static DateFormat dateformat = new SimpleDateFormat("MMM dd");

    /**
     * Zero means the link colour has not been loaded yet; formatContent fills it on first call.
     */
    static int USER_SPAN_COLOR = 0;

    public static void setTimeString(Context context) {
        // Padded with spaces so it sits between the time text and the source in formatDateSource.
        from = " " + context.getString(R.string.from) + " ";
        min_ago = context.getString(R.string.min_ago);
        mins_ago = context.getString(R.string.mins_ago);
        hr_ago = context.getString(R.string.hr_ago);
        hrs_ago = context.getString(R.string.hours_ago);
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows; the cursor is left
     * open for the caller. Created, id and sender id are stored as strings and parsed with
     * Long.parseLong, so a null or non-numeric value throws NumberFormatException.
     */
    public static ArrayList<Tweet> cursorToTweetList(Cursor c,
            boolean useScreenName) {
        ArrayList<Tweet> tlist = null;
        if (c != null && c.getCount() > 0) {
            tlist = new ArrayList<Tweet>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Tweet t = new Tweet();
                t.setUserName(useScreenName ? c.getString(c
                        .getColumnIndexOrThrow(USER_SCREENNAME)) : c
                        .getString(c.getColumnIndexOrThrow(USER_NAME)));
                String tweet = c.getString(c.getColumnIndexOrThrow(MESSAGE));
                t.setTweet(tweet);
                t.setBuddyIconURL(c.getString(c.getColumnIndexOrThrow(BUDDY_ICON)));
                String source = c.getString(c.getColumnIndexOrThrow(SOURCE));
                t.setSource(source);
                // Seconds since the epoch, as formatDateSource multiplies it by 1000 to build a
                // Date.
                long created = Long.parseLong(c.getString(c.getColumnIndexOrThrow(CREATED)));
                t.setCreated(created);
                long id = Long.parseLong(c.getString(c.getColumnIndexOrThrow(ID)));
                t.setId(id);
                long uid = Long.parseLong(c.getString(c.getColumnIndexOrThrow(SENDER_ID)));
                t.setUid(uid);
                tlist.add(t);

                c.moveToNext();
            }
        }
        return tlist;
    }

    /**
     * The source must not be null; it is passed through Html.fromHtml, so markup in it is
     * rendered. Example: created 150 seconds ago gives "2" plus mins_ago, then from, then the
     * source.
     */
    public static CharSequence formatDateSource(long created, String source) {
        String display = "";
        String secondLineBody = Utilities.from;
        // An empty source drops the from separator so no dangling word is shown.
        if (source.equals("")) {
            secondLineBody = "";
        }
        long now = System.currentTimeMillis();
        now /= 1000;
        now -= created; // seconds
        // A null result means 24 hours or more, so the absolute date is shown instead.
        String timeDate = Utilities.timeDisplay(now);
        if (timeDate != null) {
            display += timeDate;
        } else {
            Date date = new Date(created * 1000);
            display += Utilities.dateformat.format(date);
        }
        return Html.fromHtml(display + secondLineBody + source);
    }

    /**
     * Joins name and tweet with a space and colours exactly the name's characters; exclusive flags
     * keep text inserted at the span edges uncoloured.
     */
    public static CharSequence formatContent(Context context, String userName, String tweet) {
        if (USER_SPAN_COLOR == 0) {
            USER_SPAN_COLOR = context.getResources().getColor(R.color.link_color);
        }
        final ForegroundColorSpan userSpan = new ForegroundColorSpan(USER_SPAN_COLOR);
        SpannableStringBuilder st = new SpannableStringBuilder(userName+" "+tweet);
        st.setSpan(userSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return st.subSequence(0, st.length());
    }

    /**
     * Takes elapsed seconds, clamping negatives such as clock skew to 0. Traces: 59 gives 0
     * minutes and min_ago (0 and 1 use the singular); 150 gives "2" and mins_ago; 7200 gives 2
     * hours and hrs_ago; 86400 reaches 24 hours and returns null.
     */
    public static String timeDisplay(long time) {
        String temp = "";
        if (time < 0)
            time = 0;
        time /= 60;
        if (time / 60 > 0) {
            time /= 60;
            if (time / 24 > 0) {
                temp = null; // 24 hours or more ago
            } else {
                time %= 24;
                temp += time + (time == 1 ? hr_ago: hrs_ago);
            }
        } else {
            time %= 60;
            temp += time + (time <= 1 ? min_ago : mins_ago);
        }
        return temp;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an uninstalled package, which is logged and
     * turned into false.
     */
    public static boolean isPackageAvailable(Context context, String pkgName) {
        boolean res = false;

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(pkgName, 0);
            res = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, pkgName + " Not Found");
       }
        return res;
    }

    /**
     * True only when an active network exists and is fully CONNECTED; a connecting network counts
     * as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo networkInfo = cManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Logged in means the default account row exists and both its id and username are non-null;
     * only the first row is read. A missing column throws IllegalArgumentException, which yields
     * false, and the cursor is always closed.
     */
    public static boolean isLogin(ContentResolver mResolver) {
        final Cursor cursor = mResolver.query(TWITTER_ACCOUNT_URI,
                new String[] { ACCOUNTS_ID, ACCOUNTS_USERNAME },
                "defaultaccount = 1", null,
                null);
        String userName = null;
        String userId = null;
        try {
            if (cursor != null) {
                if(cursor.moveToNext()) {
                    userId = cursor.getString(cursor.getColumnIndexOrThrow(ACCOUNTS_ID));
                    userName = cursor.getString(cursor.getColumnIndexOrThrow(ACCOUNTS_USERNAME));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d(LOG_TAG, "IllegalArgumentException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !(userName==null||userId==null);
    }

    /**
     * Each size is tested in both orientations by swapping width and height; anything unmatched
     * returns DIMEN_UNKNOW.
     */
    public static String getResolution(int screen_width, int screen_height) {
        // "QVGA", "WQVGA", "HVGA", "WVGA"
        if ((screen_width == QVGA.x && screen_height == QVGA.y) || (screen_width == QVGA.y && screen_height == QVGA.x)) {
            return DIMEN_QVGA;
        } else if ((screen_width == WQVGA.x && screen_height == WQVGA.y) || (screen_width == WQVGA.y && screen_height == WQVGA.x)) {
            return DIMEN_WQVGA;
        } else if ((screen_width == HVGA.x && screen_height == HVGA.y) || (screen_width == HVGA.y && screen_height == HVGA.x)) {
            return DIMEN_HVGA;
        } else if ((screen_width == WVGA.x && screen_height == WVGA.y) || (screen_width == WVGA.y && screen_height == WVGA.x)) {
            return DIMEN_WVGA;
        }
        return DIMEN_UNKNOW;
    }

}
