package com.htc.TwitterWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.htc.htctwitter.TweetProvider;

import org.robolectric.Robolectric;

/**
 * The phone the plug-in runs on, set up before every test and run: the vendor framework resources
 * (the build's vendor-res.apk) and the Twitter client app with its provider.
 */
public class PhoneApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String vendorResources = System.getProperty("vendor.res.apk");
        Resources.getSystem().getAssets().addAssetPath(vendorResources);
        getAssets().addAssetPath(vendorResources);
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = Constants.TWITTER_PKG;
        twitter.applicationInfo = new ApplicationInfo();
        twitter.applicationInfo.packageName = Constants.TWITTER_PKG;
        shadowOf(getPackageManager()).installPackage(twitter);
        Robolectric.setupContentProvider(TweetProvider.class, Constants.AUTHORITY);
    }
}
