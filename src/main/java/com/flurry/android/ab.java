package com.flurry.android;

import android.view.View;
import android.webkit.WebChromeClient;

final class ab extends WebChromeClient
{
    /**
     * Browser whose full-screen flag et and delegate ez this client updates.
     */
    private cf browser;
    
    ab(cf browser)
    {
        this.browser = browser;
        
    }
    
    /**
     * Called when a full-screen video has been closed, and we need to notify our delegate
     */
    @Override
    public final void onHideCustomView()
    {
    	if(browser.ez != null){
    		browser.ez.U();            	
    	}

    	// The flag is cleared even when no delegate is set, so the browser never stays marked as
    	// full screen.
    	browser.et = false;
    }

    /**
     * 	Called when a full-screen video should be shown. We pass this on to our delegate.
     */
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {    	
        // The flag is set before the delegate is told, whether or not a delegate exists.
        browser.et = true;
        if(browser.ez != null) {
        	// The platform callback is wrapped in bo so the delegate can report when it has left
        	// full screen.
        	browser.ez.a(browser, view, requestedOrientation, new bo(callback));
        }    	
    }

    /**
     * 	Called when a full screen video should be shown without the "orientation" argument.
     * 	We pass this on to our delegate with the currently requested orientation
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
    	browser.et = true;
        if (browser.ez != null)
        {
        	// Without an orientation argument, the delegate's activity supplies the currently
        	// requested orientation.
        	aq delegate = browser.ez;
        	delegate.a(browser, view, delegate.u.getRequestedOrientation(), new bo(callback));
        }
    }    
}
