package com.htc.htctwitter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Twitter client app's provider (authority com.htc.chirp.provider.Tweet): its
 * tweets, accounts and settings ("pref": name in column 0, value in column 1) on SQLite, and its
 * files under pref/. The app's server and sign-in are not rebuilt.
 */
public class TweetProvider extends ContentProvider {
    private static final List<String> TABLES = Arrays.asList("tweets", "tweetaccounts", "pref");
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "tweets.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE tweets (id INTEGER PRIMARY KEY, message TEXT, user_name TEXT,"
                        + " user_screenname TEXT, user_avatar TEXT, tsource TEXT, created_at INTEGER,"
                        + " sender_id INTEGER, is_public INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE tweetaccounts (id INTEGER PRIMARY KEY, username TEXT,"
                        + " defaultaccount INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE pref (name TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // The timeline comes newest first unless the caller orders it.
        if (sortOrder == null && table.equals("tweets")) {
            sortOrder = "created_at DESC";
        }
        return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** pref/NAME is the app's file NAME; reading one that is absent throws FileNotFoundException. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!table(uri).equals("pref") || uri.getPathSegments().size() != 2) {
            throw new FileNotFoundException(uri.toString());
        }
        File dir = new File(getContext().getFilesDir(), "pref");
        dir.mkdirs();
        return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }
}
