// Stand-in for com.flurry.org.apache.http.entity.mime.content.StringBody, the Flurry SDK's bundled
// copy of httpmime, which no registry serves: it is httpmime's StringBody.
package com.flurry.org.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
