// Stand-in for com.flurry.android.AppCloudResponseRequestManagerHandler of the Flurry SDK, which
// no registry serves: the SDK's internal handler of an AppCloud answer.
package com.flurry.android;

import java.util.HashMap;

public interface AppCloudResponseRequestManagerHandler {
    void handleResponse(AppCloudResponse response, AppCloudResponseHandler handler, gq method,
            HashMap<String, Object> request);
}
