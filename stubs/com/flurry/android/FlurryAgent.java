// Stand-in for com.flurry.android.FlurryAgent of the Flurry SDK, which no registry serves:
// the analytics calls only log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * Only logs here and ignores apiKey; the Flurry SDK starts an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }
}
