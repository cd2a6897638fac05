// Stand-in for com.flurry.org.apache.http.entity.mime.content.FileBody, the Flurry SDK's bundled
// copy of httpmime, which no registry serves: it is httpmime's FileBody.
package com.flurry.org.apache.http.entity.mime.content;

import java.io.File;

@SuppressWarnings("deprecation")
public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file, String filename, String mimeType, String charset) {
        super(file, filename, mimeType, charset);
    }
}
