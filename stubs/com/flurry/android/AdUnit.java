// Stand-in for com.flurry.android.AdUnit (one fetched ad) of the Flurry SDK, which no registry
// serves.
package com.flurry.android;

public class AdUnit {
}
