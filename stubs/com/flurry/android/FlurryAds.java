// Stand-in for com.flurry.android.FlurryAds of the Flurry SDK, which no registry serves: the ads
// served for an ad space are the ones given to it (none by default), fetched ads are kept in hk,
// and showing an ad only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAds {
    static final String TAG = "FlurryAds";

    /** Ads served per ad space name. */
    final Map<String, List<AdUnit>> served = new HashMap<String, List<AdUnit>>();

    /** Where fetched ads are kept. */
    final Cache hk = new Cache();

    /** Stand-in for the SDK's store of fetched ads. */
    static class Cache {
        final List<AdUnit> units = new ArrayList<AdUnit>();

        void a(Context context, List<AdUnit> fetched) {
            units.addAll(fetched);
        }
    }

    /** Fetches the ads of an ad space. */
    List<AdUnit> a(Context context, String adSpaceName, ViewGroup adContainer, boolean refresh,
            FlurryAdSize adSize) {
        List<AdUnit> list = served.get(adSpaceName);
        return list == null ? Collections.<AdUnit>emptyList() : list;
    }

    /** Tells that ads for the space are ready. */
    void g(Context context, String adSpaceName) {
        Log.i(TAG, "ad ready: " + adSpaceName);
    }

    /** Shows the space's ad in the container. */
    void a(Context context, String adSpaceName, ViewGroup adContainer) {
        Log.i(TAG, "display ad: " + adSpaceName);
    }
}
