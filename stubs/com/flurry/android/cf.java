// Stand-in for com.flurry.android.cf (the ad browser) of the Flurry SDK, which no registry
// serves: its full-screen flag et and its full-screen delegate ez.
package com.flurry.android;

class cf {
    boolean et;
    aq ez;
}
