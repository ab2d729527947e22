/*
 * Keeps profile icon drawables in a map keyed by image URL, holding them through soft references
 * so the garbage collector may reclaim them and getProfileImage rebuilds one when that happens.
 * Each new ProfileIconDrawable loads on its own thread: loadFromCache first, getRemoteImage on a
 * miss, then addProfilePicToCache. Cached images are files reached through the content resolver as
 * paths under TWITTER_PREF_URI. clearCache detaches the live drawables and empties the map.
 */
package com.htc.TwitterWidget;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;

public class ImageCache {
    /**
     * Keyed by URL only; the value is a soft reference, so get() can return null after a
     * collection.
     */
    private HashMap<String, SoftReference<ProfileIconDrawable>> mProfileIconCache = new HashMap<String, SoftReference<ProfileIconDrawable>>();
    TwitterWidgetView mHostWidget;
    private String cache_dir = ".twitterwidget/profiles";
    ContentResolver mResolver;
    private static final String LOG_TAG = "ImageCache";

    public ImageCache(ContentResolver cr, TwitterWidgetView widgetView) {
        mResolver = cr;
        mHostWidget = widgetView;
    }

    /*
     * for the global online thumbnail profile image
     */
    public static Bitmap getRemoteImage(String aURL) {
        Bitmap bm = null;
        try {
            String filename = aURL.substring(aURL.lastIndexOf('/') + 1, aURL.length());
            String encodedString = aURL.substring(0, aURL.lastIndexOf('/') + 1) + URLEncoder.encode(filename, "UTF-8");
            URL aURI = new URL(encodedString);
            URLConnection conn = aURI.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // decodeStream returns null for data it cannot decode, and the method then returns
            // null just as it does on an IOException.
            bm = BitmapFactory.decodeStream(bis, null, null);
            bis.close();
            is.close();
        } catch (IOException e) {
            Log.e("DEBUGTAG", "Remote Image Exception", e);
            return null;
        }
        return bm;
    }

    public void clearCache() {
        Collection<SoftReference<ProfileIconDrawable>> c = mProfileIconCache.values();
        
        // Entries whose drawable was already collected are skipped; setCallback(null) unhooks each
        // live drawable from its view before the map is cleared.
        for (SoftReference<ProfileIconDrawable> ss : c) {
            ProfileIconDrawable p = ss.get();
            if (p != null)
                p.setCallback(null);
        }

        mProfileIconCache.clear();
    }

    /*
     * The Method loads the file from the cache
     */
    public Bitmap loadFromCache(String sFile) {
        ContentResolver resolver = mResolver;
        Bitmap bitmap = null;

        Uri uri = Uri.withAppendedPath(Constants.TWITTER_PREF_URI, sFile);

        ParcelFileDescriptor f = null;
        try {
            // On FileNotFoundException the bitmap stays null, which tells the caller to download
            // instead; closeStream accepts the null descriptor.
            f = resolver.openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(f.getFileDescriptor());
        } catch (FileNotFoundException e) {
            Log.w(LOG_TAG, "File " + sFile + " not existed");
        } finally {
            closeStream(f);
        }

        return bitmap;
    }

    
    public ProfileIconDrawable getProfileImage(String aKeyword, String aURL, Bitmap defaultBitmap, int size) {
        
        ProfileIconDrawable ret = null;
        // The lookup uses the URL alone, so a later call with the same URL but a different size or
        // keyword returns the first drawable for as long as it lives.
        SoftReference<ProfileIconDrawable> ref = mProfileIconCache.get(aURL);
        if (ref != null) {
            ret = ref.get();
        }
        
        if (ret == null) {
            // Constructing the drawable starts its background load at once.
            ret = new ProfileIconDrawable(this, size, size, aKeyword, aURL, defaultBitmap);
            mProfileIconCache.put(aURL, new SoftReference<ProfileIconDrawable>(ret));
        }
        return ret;
    }

    /*
     * The method saves an image to the cache
     */
    public boolean addProfilePicToCache(String aFilename, Bitmap aBitmap) {
        Uri uri = Uri.withAppendedPath(Constants.TWITTER_PREF_URI, aFilename);

        ContentResolver resolver = mResolver;
        BufferedOutputStream out = null;
        try {
            ParcelFileDescriptor f = null;
            try {
                f = resolver.openFileDescriptor(uri, "w");
                // AutoCloseOutputStream closes the descriptor when out is closed in the finally
                // block.
                out = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(f));
                // The return value of compress is ignored, so true is returned whenever the
                // descriptor opened.
                aBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "File " + aFilename + " not existed");
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            // out is still null when opening failed; closeStream ignores null.
            closeStream(out);
        }
    }

    /**
     * Closes the specified stream.
     * 
     * @param stream The stream to close.
     */
    public static void closeStream(Closeable stream) {
        // Close failures are logged and not rethrown, so callers may use this inside finally
        // blocks.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not close stream", e);
            }
        }
    }
}
