// Stand-in for com.flurry.org.apache.http.entity.mime.HttpMultipartMode, the Flurry SDK's bundled
// copy of httpmime, which no registry serves: it hands on to httpmime's HttpMultipartMode.
package com.flurry.org.apache.http.entity.mime;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE;

    org.apache.http.entity.mime.HttpMultipartMode httpmime() {
        return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
    }
}
