// Stand-in for com.flurry.android.gq (the request methods of AppCloud) of the Flurry SDK, which
// no registry serves.
package com.flurry.android;

public enum gq {
    METHOD_POST
}
