/*
 * Reads this app's own package data from PackageManager: the package name, the version name and
 * the manifest meta-data bundle. The two private lookups return null for a null context or a
 * NameNotFoundException, and pass a message to cy.c in the second case. The public methods turn
 * null into an empty fallback, either "" or Bundle.EMPTY.
 */
package com.flurry.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class aw {
    /**
     * The tag is the simple class name, "aw".
     */
    private static final String TAG = aw.class.getSimpleName();

    /**
     * Returns null for a null context or an unknown package.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            if (context != null) {
                // Many flags are requested here, although j and k read only packageName and
                // versionName.
                return context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                        | PackageManager.GET_SIGNATURES | PackageManager.GET_GIDS
                        | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // context is non-null here, because the exception can only come from inside the null
            // check.
            cy.c(TAG, "Cannot find package info for package: " + context.getPackageName());
        }
        return null;
    }

    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            if (context != null) {
                // GET_META_DATA is needed to fill metaData. Without it metaData stays null and l
                // returns Bundle.EMPTY.
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            cy.c(TAG, "Cannot find application info for package: " + context.getPackageName());
        }
        return null;
    }

    /**
     * Returns "" when the lookup fails or the name is null.
     */
    public static String j(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if ((packageInfo != null) && (packageInfo.packageName != null)) {
            return packageInfo.packageName;
        } else {
            return "";
        }
    }

    /**
     * Returns "" when the lookup fails or the app declares no versionName.
     */
    public static String k(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if ((packageInfo != null) && (packageInfo.versionName != null)) {
            return packageInfo.versionName;
        } else {
            return "";
        }
    }

    /**
     * Bundle.EMPTY is a shared read-only bundle, so callers must not put values into the fallback.
     */
    public static Bundle l(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        if ((info != null) && (info.metaData != null)) {
            return info.metaData;
        } else {
            return Bundle.EMPTY;
        }
    }
}
