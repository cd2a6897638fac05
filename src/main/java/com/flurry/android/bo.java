/*
 * Adapts a WebChromeClient.CustomViewCallback to the BasicWebView full-screen callback. When the
 * transition out of full screen finishes, it reports the custom view as hidden, skipping a null
 * callback.
 */
package com.flurry.android;

import android.webkit.WebChromeClient;

final class bo implements BasicWebView.BasicWebViewFullScreenTransitionHandler.BasicWebViewFullScreenTransitionCallback
{
    private WebChromeClient.CustomViewCallback callback;

    public bo(WebChromeClient.CustomViewCallback internalCallback)
    {
        callback = internalCallback;
    }
    
    @Override
    public final void onBasicWebViewTransitionFromFullScreenFinished()
    {
    	if (callback != null)
    	{
    		callback.onCustomViewHidden();
    	}
    }
}
