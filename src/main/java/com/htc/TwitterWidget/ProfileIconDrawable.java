/*
 * A Drawable that shows a default bitmap until its own background thread has the real profile
 * icon, then asks for a redraw through a Handler. The second constructor starts that thread, and
 * run() tries the ImageCache file first, downloads and scales the icon on a miss, and saves the
 * download back to the cache. The first constructor wraps a bitmap that is already loaded and
 * starts no thread.
 */
package com.htc.TwitterWidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

public class ProfileIconDrawable extends Drawable implements Runnable {
    private int mWidth = 0;
    private int mHeight = 0;
    private String mURL = null;
    /**
     * Volatile because run() writes it on the loader thread while draw() reads it on the drawing
     * thread.
     */
    private volatile Bitmap mBitmap = null;
    private Bitmap mDefaultBitmap = null;
    private boolean mDrawn = false;
    String mUserId = null;
    private Handler mHandler;
    
    private ImageCache mImgCache;
    
    public ProfileIconDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBitmap != null) {
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
        }
    }
    
    public ProfileIconDrawable(ImageCache imgCache, int aWidth, int aHeight, 
            String aUserId, String aURL, Bitmap defaultBitmap) {
        mWidth = aWidth;
        mHeight = aHeight;
        mURL = aURL;
        mImgCache = imgCache;
        mUserId = aUserId;
        // The Handler binds to the looper of the constructing thread, so invalidateSelf runs there
        // and not on the loader thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                invalidateSelf();
            }
        };
        mDefaultBitmap = defaultBitmap;
        
        // Started last, after every field run() reads has been set.
        Thread thread = new Thread(this);
        thread.start();
    }
    
    @Override
    public void draw(Canvas canvas) {
        mDrawn = true;
        if (mBitmap != null) {
            // Drawn at 0,0 without scaling; the downloaded bitmaps are already scaled to mWidth by
            // mHeight.
            canvas.drawBitmap(mBitmap, 0, 0, null);
        } else if (mDefaultBitmap != null) {
            canvas.drawBitmap(mDefaultBitmap, 0, 0, null);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
    
    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void run() {
        boolean bCacheImg = false;
        // The key joins the user id with the URL's hash; for example "42" and hash -12345 give
        // "42-12345.png".
        String filename = mUserId + mURL.hashCode() + ".png";
        /* try to load it from cache */
        mBitmap = mImgCache.loadFromCache(filename);

        /*
         * if the image is not in the cache folder, download from internet save to
         * cache folder
         */
        if (mBitmap == null) {
            /* download image from internet */
            Bitmap bitmap = ImageCache.getRemoteImage(mURL);
            
            if (bitmap != null) {
                // Only a size mismatch triggers scaling, so the copy has exactly mWidth by mHeight
                // and the original is recycled after copying.
                if (bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
                    Bitmap downloaded = bitmap;    
                    bitmap = Bitmap.createScaledBitmap(downloaded, mWidth, mHeight, false);
                    downloaded.recycle();
                }
                bCacheImg = true;
            }
            // Draw gets only the finished bitmap, never the download that is recycled above.
            mBitmap = bitmap;
        }
        
        // A redraw is posted only when draw() has already run and the host widget is shown.
        if (mDrawn && mImgCache.mHostWidget.mIsShown) {
            mHandler.sendEmptyMessage(0);
        }

        // Only freshly downloaded images are written; a cache hit is never rewritten.
        if (bCacheImg && mBitmap != null) {
            mImgCache.addProfilePicToCache(filename, mBitmap);
        }
    }

}
