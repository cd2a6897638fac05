// Stand-in for com.flurry.android.FlurryAppCloud of the Flurry SDK, which no registry serves:
// where AppCloud requests go. A stand-in reaches no outside host: the default is this machine,
// and tests may point it at their own local server.
package com.flurry.android;

public final class FlurryAppCloud {
    /** Host (with port, if any) of the AppCloud service. */
    static String host = "127.0.0.1";

    private FlurryAppCloud() {
    }

    public static String I() {
        return host;
    }
}
