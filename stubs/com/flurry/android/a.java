// Stand-in for com.flurry.android.a (the base task of AppCloud requests) of the Flurry SDK, which
// no registry serves: an AsyncTask holding the HTTP client a, the AppCloud host b, the caller's
// handler c, the internal handler d and the request map e.
package com.flurry.android;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

abstract class a extends AsyncTask<Object, Void, Object> {
    protected HttpClient a;
    protected HttpHost b;
    protected AppCloudResponseHandler c;
    protected AppCloudResponseRequestManagerHandler d;
    protected HashMap<String, Object> e;

    a() {
        // httpclient's own SSLConnectionSocketFactory clashes with the older org.apache.http.conn.ssl
        // classes of the Android platform, so this stand-in speaks plain http only.
        a = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build())).build();
        b = HttpHost.create("http://" + FlurryAppCloud.I());
    }

    /** Sets the request's headers. */
    protected void a(HttpPost post, HashMap<String, Object> request) {
        post.setHeader("Accept", "application/json");
    }
}
