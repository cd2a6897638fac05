// Stand-in for com.flurry.android.AppCloudResponseHandler of the Flurry SDK, which no registry
// serves: the caller's handler of an AppCloud answer.
package com.flurry.android;

public interface AppCloudResponseHandler {
    void handleResponse(AppCloudResponse response);
}
