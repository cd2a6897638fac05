// Stand-in for com.flurry.android.AdSpaceLayout of the Flurry SDK, which no registry serves:
// an ad space's width and height in dp.
package com.flurry.android;

public class AdSpaceLayout {
    private final Integer adWidth;
    private final Integer adHeight;

    public AdSpaceLayout(Integer adWidth, Integer adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public Integer getAdWidth() {
        return adWidth;
    }

    public Integer getAdHeight() {
        return adHeight;
    }
}
