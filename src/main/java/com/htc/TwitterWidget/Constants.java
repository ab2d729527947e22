/*
 * Constants shared across the widget: HTML separator lines and names for screen sizes, action and
 * class names inside the Twitter app package, column names for tweet and account rows, content
 * provider URIs and preference keys. Classes either implement the interface to use the names
 * unqualified, as TwitterGroupItem does, or name them through Constants, as ImageCache does.
 */
package com.htc.TwitterWidget;

import android.graphics.Point;
import android.net.Uri;

public interface Constants {
    String LINE_WVGA = "<br>────────────────────────<br>";
    String LINE_QVGA = "<br>──────────────<br>";
    String LINE_HVGA = "<br>────────────────────────<br>";

    String DIMEN_UNKNOW = "UNKNOW";
    String DIMEN_WQVGA = "WQVGA";
    String DIMEN_QVGA = "QVGA";
    String DIMEN_HVGA = "HVGA";
    String DIMEN_WVGA = "WVGA";

    /**
     * A compile-time constant, so any code guarded by it is left out of the build while it stays
     * false.
     */
    boolean DEBUG = false;

    String TWITTER_PKG = "com.htc.htctwitter";
    /**
     * Each class and action name is built by prefixing TWITTER_PKG, so changing the package
     * updates all of them at once.
     */
    String TWITTER_CLASS = TWITTER_PKG + ".TwidroidSplash";
    String TWITTER_LOGIN_CLASS = TWITTER_PKG + ".Twitter_login";
    String TWITTER_BACKGROUND_SERVICE = TWITTER_PKG + ".BackgroundService";
    String TWITTER_UPDATE = TWITTER_PKG + ".TWITTER_UPDATE";
    String TWEET_FINISH = TWITTER_PKG + ".TWEET_FINISH";
    String SYNC_TWEETS = TWITTER_PKG + ".SYNC_TWEETS";
    String UPDATE_FINISH = TWITTER_PKG + ".UPDATE_FINISH";
    String TWEET_MESSAGE = "TWEET_MESSAGE";
    String TWEET_RESULT = "TWEET_RESULT";

    String IS_PUBLIC = "is_public";
    String CREATED = "created_at";
    String ID = "id";
    String MESSAGE = "message";
    String USER_NAME = "user_name";
    String USER_SCREENNAME = "user_screenname";
    String BUDDY_ICON = "user_avatar";
    String SOURCE = "tsource";
    String SENDER_ID = "sender_id";

    String REPLY_STATUS = "in_reply_to_status_id";
    String REPLY_USER = "in_reply_to_user_id";
    int MAX_WORDS = 140;

    /**
     * Each Point holds x then y; for example WQVGA is 240 by 400 and WVGA is 480 by 800.
     */
    Point WQVGA = new Point(240, 400);
    Point QVGA = new Point(240, 320);
    Point HVGA = new Point(320, 480);
    Point WVGA = new Point(480, 800);

    String AUTHORITY = "com.htc.chirp.provider.Tweet";

    /**
     * All three URIs share AUTHORITY; ImageCache appends a file name to TWITTER_PREF_URI to read
     * and write cached profile icons.
     */
    Uri TWITTER_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/tweetaccounts");
    Uri TWITTER_TWEET_URI = Uri.parse("content://" + AUTHORITY + "/tweets");
    Uri TWITTER_PREF_URI = Uri.parse("content://" + AUTHORITY + "/pref");

    String IME_CURRENT_STATE = "HTC_IME_CURRENT_STATE";

    String PREF_UPDATE_INTERVAL = "update_interval";
    String PREF_SYNC_ALL_TIME = "sync_all_time";
    String PREF_ENABLE_REALNAMES = "enableRealNames";
    String DELETED = "deleted";

    String ACCOUNTS_ACTIVE = "defaultaccount";
    String ACCOUNTS_ID = "id";
    String ACCOUNTS_USERID = "user_id";
    String ACCOUNTS_USERNAME = "username";
    String ACCOUNTS_PASSWORD = "password";
    String ACCOUNTS_APIURL = "apiurl";
    String ACCOUNTS_ENABLESSL = "enablessl";
    String ACCOUNTS_SETUP = "finish_setup";
}
