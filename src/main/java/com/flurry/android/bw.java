/*
 * Builds LinearLayout params for an ad space. Width and height come from cd: the ad's set size
 * when it is non-zero, and otherwise fill-parent width and wrap-content height.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class bw extends cd {
    @Override
    public final ViewGroup.LayoutParams a(Context context, AdSpaceLayout adSpaceLayout) {
        int width = super.b(context, adSpaceLayout);
        int height = super.c(context, adSpaceLayout);

        return new LinearLayout.LayoutParams(width, height);
    }
}
