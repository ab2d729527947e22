/*
 * Holds one tweet's fields; the two display strings are built on first request through Utilities
 * and then kept.
 */
package com.htc.TwitterWidget;

import android.content.Context;

public class Tweet {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String mBuddyIconURL;

    public void setBuddyIconURL(String buddyIconURL) {
        this.mBuddyIconURL = buddyIconURL;
    }

    public String getBuddyIconURL() {
        return mBuddyIconURL;
    }

    private String mUserName;

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    private String mTweet;

    public void setTweet(String tweet) {
        this.mTweet = tweet;
    }

    public String getTweet() {
        return mTweet;
    }

    private long mCreated;

    public void setCreated(long created) {
        this.mCreated = created;
    }

    public long getCreated() {
        return mCreated;
    }

    private String mSource;

    public void setSource(String source) {
        this.mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    private CharSequence mDateSource;

    public void setDateSource(CharSequence dateSource) {
        this.mDateSource = dateSource;
    }

    public CharSequence getDateSource() {
        // Built once from mCreated and mSource; later calls to setCreated or setSource leave it
        // stale unless setDateSource(null) clears it.
        if (mDateSource == null) {
            mDateSource = Utilities.formatDateSource(mCreated, mSource);
        }

        return mDateSource;
    }

    private CharSequence mFormattedContent;

    public void setFormattedContent(CharSequence formattedContent) {
        this.mFormattedContent = formattedContent;
    }

    public CharSequence getFormattedContent(Context context) {
        // The context is used only on the first call; after that the stored text is returned even
        // for another context.
        if (mFormattedContent == null) {
            mFormattedContent = Utilities.formatContent(context, mUserName, mTweet);
        }

        return mFormattedContent;
    }
}
