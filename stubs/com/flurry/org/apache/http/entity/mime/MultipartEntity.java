// Stand-in for com.flurry.org.apache.http.entity.mime.MultipartEntity, the Flurry SDK's bundled
// copy of httpmime, which no registry serves: it is httpmime's MultipartEntity.
package com.flurry.org.apache.http.entity.mime;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity(HttpMultipartMode mode) {
        super(mode.httpmime());
    }
}
