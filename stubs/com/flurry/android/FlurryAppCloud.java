// Stand-in for com.flurry.android.FlurryAppCloud of the Flurry SDK, which no registry serves:
// where AppCloud requests go (settable, so tests can point it at a local server).
package com.flurry.android;

public final class FlurryAppCloud {
    /** Host (with port, if any) of the AppCloud service. */
    static String host = "api.appcloud.flurry.com";

    private FlurryAppCloud() {
    }

    public static String I() {
        return host;
    }
}
