/*
 * Fetches the ad units for one ad space off the main thread. On the main thread it then acts
 * according to two flags. The fetch calls ads.a and then hands the list to ads.hk.a; any Throwable
 * gives an empty list. When displayAd is set, onPostExecute calls ads.g if fetchAd is clear, or
 * ads.a with the container if it is set. When displayAd is clear it does nothing. The fetched list
 * itself is not used there.
 */
package com.flurry.android;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/*
 * A task to fetch the ads for an ad space.
 */
final class bi extends AsyncTask<Void, Void, List<AdUnit>> {

	private FlurryAds ads;
	private Context context;
    private String adSpaceName;
    private FlurryAdSize adSize;

    private ViewGroup adContainer;
    /**
     * Display flag; paired with fetchAd it chooses what onPostExecute does.
     */
    private boolean displayAd;
    private boolean fetchAd;

    /**
     * This constructor leaves adContainer null and both flags false, so onPostExecute takes no
     * action.
     */
    public bi(FlurryAds ads, Context context, String adSpaceName, FlurryAdSize adSize) {
    	this.ads = ads;
        this.context = context;
        this.adSpaceName = adSpaceName;
        this.adSize = adSize;
    }

    public bi(FlurryAds ads, Context context, String adSpaceName, FlurryAdSize adSize, ViewGroup adContainer, 
            boolean displayAd, boolean fetchAd) {
    	
    	this(ads, context, adSpaceName, adSize);
        this.adContainer = adContainer;
        this.fetchAd = fetchAd;
        this.displayAd = displayAd;
    }

    private List<AdUnit> fetchAdUnits() {
        try {
            // adContainer may be null here when the four-argument constructor was used.
            List<AdUnit> list = this.ads.a(this.context, this.adSpaceName, this.adContainer, false, this.adSize);
            this.ads.hk.a(this.context, list);

            return list;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The fallback list is immutable and empty.
        return Collections.emptyList();
    }

    @Override
    protected final List<AdUnit> doInBackground(Void... params) {
        return fetchAdUnits();
    }

    @Override
    protected final void onPostExecute(List<AdUnit> obj) {
        try
        {
            // Exceptions thrown by the ads calls are caught and printed, so they never reach the
            // AsyncTask.
            if (this.displayAd && !this.fetchAd) {
            	this.ads.g(this.context, this.adSpaceName);
                return;
            }

            if (this.displayAd && this.fetchAd) {
            	this.ads.a(this.context, this.adSpaceName, this.adContainer);
                return;
            }
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        }
    }

}
