package com.flurry.android;

import android.view.View;
import android.webkit.WebChromeClient;

final class ab extends WebChromeClient
{
    /**
     * Browser whose full-screen flag et and delegate ez this client updates.
     */
    private cf bR;
    
    ab(cf browser)
    {
        bR = browser;
        
    }
    
    /**
     * Called when a full-screen video has been closed, and we need to notify our delegate
     */
    @Override
    public final void onHideCustomView()
    {
    	if(bR.ez != null){
    		bR.ez.U();            	
    	}

    	// The flag is cleared even when no delegate is set, so the browser never stays marked as
    	// full screen.
    	bR.et = false;
    }

    /**
     * 	Called when a full-screen video should be shown. We pass this on to our delegate.
     */
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {    	
        // The flag is set before the delegate is told, whether or not a delegate exists.
        bR.et = true;
        if(bR.ez != null) {
        	// The platform callback is wrapped in bo so the delegate can report when it has left
        	// full screen.
        	bR.ez.a(bR, view, requestedOrientation, new bo(callback));
        }    	
    }

    /**
     * 	Called when a full screen video should be shown without the "orientation" argument.
     * 	We pass this on to our delegate with the currently requested orientation
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
    	bR.et = true;
        if (bR.ez != null)
        {
        	// Without an orientation argument, the delegate's activity supplies the currently
        	// requested orientation.
        	aq delegate = bR.ez;
        	cf browser = bR;
        	
            // The orientation value is taken from the Activity.
            int orientation = delegate.u.getRequestedOrientation();

        	delegate.a(browser, view, orientation, new bo(callback));
        }
    }    
}
