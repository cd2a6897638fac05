// Stand-in for com.flurry.android.aq (the browser's full-screen delegate) of the Flurry SDK,
// which no registry serves: it holds its activity u and logs what it is told.
package com.flurry.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

class aq {
    static final String TAG = "FlurryBrowser";

    final Activity u;

    aq(Activity activity) {
        u = activity;
    }

    /** Shows the view full screen in the given orientation. */
    void a(cf browser, View view, int orientation,
            BasicWebView.BasicWebViewFullScreenTransitionHandler.BasicWebViewFullScreenTransitionCallback callback) {
        Log.i(TAG, "show full screen, orientation " + orientation);
    }

    /** Leaves full screen. */
    void U() {
        Log.i(TAG, "hide full screen");
    }
}
