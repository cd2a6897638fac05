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

	private FlurryAds du;
	private Context Q;
    private String dq;
    private FlurryAdSize dr;

    private ViewGroup ag;
    /**
     * Display flag; paired with ds it chooses what onPostExecute does.
     */
    private boolean dt;
    private boolean ds;

    public bi(FlurryAds ads, Context context, String adSpaceName, FlurryAdSize adSize) {
    	this.du = ads;
        this.Q = context;
        this.dq = adSpaceName;
        this.dr = adSize;
    }

    /**
     * displayAd comes before fetchAd in the arguments, but they are stored in dt and ds
     * respectively.
     */
    public bi(FlurryAds ads, Context context, String adSpaceName, FlurryAdSize adSize, ViewGroup adContainer, 
            boolean displayAd, boolean fetchAd) {
    	
    	this(ads, context, adSpaceName, adSize);
        this.ag = adContainer;
        this.ds = fetchAd;
        this.dt = displayAd;
    }

    /**
     * Fetches ads, then passes the list to hk. Any Throwable gives an empty list, never null.
     */
    private List<AdUnit> Z() {
        try {
            List<AdUnit> list = this.du.a(this.Q, this.dq, this.ag, false, this.dr);
            this.du.hk.a(this.Q, list);

            return list;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return Collections.emptyList();
    }

    @Override
    protected final List<AdUnit> doInBackground(Void... params) {
        return Z();
    }

    @Override
    protected final void onPostExecute(List<AdUnit> obj) {
        try
        {
            if (this.dt && !this.ds) {
            	this.du.g(this.Q, this.dq);
                return;
            }

            if (this.dt && this.ds) {
            	this.du.a(this.Q, this.dq, this.ag);
                return;
            }
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        }
    }

}
