/*
 * onCreate wires resources and the package manager before any test touches them. It adds the
 * vendor assets first, then the host activity entry and the client package. Registering the
 * provider comes last, which makes resolver calls on the provider authority reach TweetProvider.
 */
package com.htc.TwitterWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.htc.home.HostActivity;
import com.htc.htctwitter.TweetProvider;

import org.robolectric.Robolectric;

/**
 * The phone the plug-in runs on, set up before every test and run: the vendor framework resources
 * (the build's vendor-res.apk), the host's activity, which handles rotation itself, and the
 * Twitter client app with its provider.
 */
public class PhoneApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The path comes from the vendor.res.apk system property and is added to both the system
        // assets and this application's assets, so lookups through either one find the vendor
        // resources.
        String vendorResources = System.getProperty("vendor.res.apk");
        Resources.getSystem().getAssets().addAssetPath(vendorResources);
        getAssets().addAssetPath(vendorResources);
        ActivityInfo host = new ActivityInfo();
        host.name = HostActivity.class.getName();
        host.packageName = getPackageName();
        // Declaring these changes lets rotation reach the running activity instead of recreating
        // it, so host keeps pointing at the live activity after configurationChange.
        host.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
                | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE;
        shadowOf(getPackageManager()).addOrUpdateActivity(host);
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = Constants.TWITTER_PKG;
        twitter.applicationInfo = new ApplicationInfo();
        twitter.applicationInfo.packageName = Constants.TWITTER_PKG;
        // Installing this package makes the client app count as installed; SendTest deletes it to
        // cover the missing-app branch.
        shadowOf(getPackageManager()).installPackage(twitter);
        Robolectric.setupContentProvider(TweetProvider.class, Constants.AUTHORITY);
    }
}
