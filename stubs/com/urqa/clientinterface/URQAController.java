// Stand-in for com.urqa.clientinterface.URQAController of the URQA crash reporter, which no
// registry serves: it logs each exception with its tag and rank, and each breadcrumb.
package com.urqa.clientinterface;

import android.util.Log;

import com.urqa.rank.ErrorRank;

public final class URQAController {
    static final String TAG = "URQA";

    private URQAController() {
    }

    public static boolean SendException(Exception e) {
        Log.e(TAG, "exception", e);
        return true;
    }

    public static boolean SendException(Exception e, String tag, ErrorRank rank) {
        Log.e(TAG, tag + " [" + rank + "]", e);
        return true;
    }

    public static void leaveBreadcrumb() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        String where = st.length > 1 ? st[1].toString() : "?";
        Log.i(TAG, "breadcrumb: " + where);
    }
}
