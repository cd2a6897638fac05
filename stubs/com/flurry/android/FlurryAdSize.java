// Stand-in for com.flurry.android.FlurryAdSize of the Flurry SDK, which no registry serves.
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_BOTTOM
}
