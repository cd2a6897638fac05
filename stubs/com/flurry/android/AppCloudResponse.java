// Stand-in for com.flurry.android.AppCloudResponse of the Flurry SDK, which no registry serves:
// the JSON answer of an AppCloud request (there must be one).
package com.flurry.android;

import org.json.JSONObject;

public class AppCloudResponse {
    private final JSONObject json;

    public AppCloudResponse(JSONObject json) {
        if (json == null) {
            throw new IllegalArgumentException("no AppCloud answer");
        }
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
