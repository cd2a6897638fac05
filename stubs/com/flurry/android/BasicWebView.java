// Stand-in for com.flurry.android.BasicWebView of the Flurry SDK, which no registry serves: only
// its nested full-screen transition callback type.
package com.flurry.android;

public class BasicWebView {
    public interface BasicWebViewFullScreenTransitionHandler {
        interface BasicWebViewFullScreenTransitionCallback {
            void onBasicWebViewTransitionFromFullScreenFinished();
        }
    }
}
