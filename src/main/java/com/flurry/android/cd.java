package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

abstract class cd {
    cd() { }

    public final int b(Context context, AdSpaceLayout adSpaceLayout) {
        // Width 0 counts as unset and leads to FILL_PARENT; a null width would throw here.
        int adWidth = adSpaceLayout.getAdWidth().intValue();
        if (adWidth != 0) {
        	// if the ad width is set then use it
            return fl.b(context, adSpaceLayout.getAdWidth());
        }

        // fill parent
        return ViewGroup.LayoutParams.FILL_PARENT;
    }

    /**
     * Height 0 counts as unset and falls back to m(), which subclasses may override.
     */
    public final int c(Context context, AdSpaceLayout adSpaceLayout) {
    	int adHeight = adSpaceLayout.getAdHeight().intValue();
        if (adHeight != 0) {
            // if the ad height is set then use it.
            return fl.b(context, adSpaceLayout.getAdHeight());
        }
        return m();
    }

    /**
     * Default height for the Layout Params.
     */
    public int m() {
        // wrap content
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public abstract ViewGroup.LayoutParams a(Context context, AdSpaceLayout adSpaceLayout);
}
