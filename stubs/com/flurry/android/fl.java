// Stand-in for com.flurry.android.fl (the display-unit helper) of the Flurry SDK, which no
// registry serves: it turns density-independent pixels into screen pixels.
package com.flurry.android;

import android.content.Context;

final class fl {
    private fl() {
    }

    static int b(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
