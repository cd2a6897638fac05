// Stand-in for com.flurry.android.cy (the log helper) of the Flurry SDK, which no registry serves.
package com.flurry.android;

import android.util.Log;

final class cy {
    private cy() {
    }

    static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
