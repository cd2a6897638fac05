/*
 * Posts one record to the cloud service as a background task. doInBackground takes the first
 * request map and copies its two handler entries and the map into the inherited fields c, d and e.
 * It then posts a multipart form to the HTTPS host from FlurryAppCloud.I() plus the map's "url"
 * path, and parses the response body as a JSONObject. Any failure prints the stack trace and
 * yields null. onPostExecute wraps that result in an AppCloudResponse and passes it to d when d is
 * set, and otherwise to c.
 */
package com.flurry.android;

import com.flurry.org.apache.http.entity.mime.HttpMultipartMode;
import com.flurry.org.apache.http.entity.mime.MultipartEntity;
import com.flurry.org.apache.http.entity.mime.content.FileBody;
import com.flurry.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A task that posts a record to the cloud service
 *
 */
final class ap extends a
{
    /**
     * The constructor can throw because it declares the superclass constructor's checked
     * exception.
     */
    public ap() throws Exception {
    	super();
    }

    /** Post the record to FlurryAppCloud and return the result
     * @param requests Parameters required to post to the cloud
     */
    private JSONObject postRecord(HashMap<String, Object>... requests) {
        try {
        	// Only requests[0] is read. It must hold "del", "del_internal", "url" and "data", with
        	// "data" as a List of NameValuePair, or a cast or lookup fails and the result is null.
        	c = (AppCloudResponseHandler) requests[0].get("del");
        	d = (AppCloudResponseRequestManagerHandler) requests[0].get("del_internal");
        	e = requests[0];
        	
			HttpPost post = new HttpPost("https://" + FlurryAppCloud.I() + "/" + (String) requests[0].get("url"));
			a(post, requests[0]);

        	List<NameValuePair> formParams = (List<NameValuePair>) requests[0].get("data");
        	post.setEntity(buildMultipartEntity(formParams));
			
			HttpResponse response = a.execute(b, post, new BasicHttpContext());
			
			// The whole response body is parsed as JSON, so a body that is not JSON lands in the
			// catch and gives null.
			return new JSONObject(EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // A null result is passed on to onPostExecute.
        return null;
    }

    /** Build a multipart entity for transferring data including a file
     * @param formParams List of parameters to include
     * @return MultipartEntity for POST
     * @throws Exception
     */
	private static MultipartEntity buildMultipartEntity(List<NameValuePair> formParams) throws Exception {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (int i = 0; i < formParams.size(); i++) {
			// A pair named "file" holds a file path. The part's filename is the text after the
			// last '/', so "/sdcard/pics/a.png" becomes "a.png", sent as application/octet-stream.
			boolean isFile = formParams.get(i).getName().equals("file");
			if (isFile) {
				String[] parts = formParams.get(i).getValue().split("/" );
				String filename = parts[parts.length - 1];
				FileBody file = new FileBody(new File(formParams.get(i).getValue()), filename, "application/octet-stream", "utf-8");
				reqEntity.addPart("file", file);
			} else {
				String key = formParams.get(i).getName();
				if (key == "filename" || key == "file") {
					continue;
				}
				// Every other pair becomes a plain text part under its own name.
				reqEntity.addPart(key, new StringBody(formParams.get(i).getValue()));
			}
		}
		return reqEntity;
	}    
    
    protected final Object doInBackground(Object[] params)
    {
        // Each argument must be a HashMap, or this cast throws ClassCastException.
        return postRecord((HashMap[]) params);
    }

    /** Invoke the callback
     * @param jsonObject Contains the "post" response
     */
    @Override
    protected final void onPostExecute(Object jsonObject) {
    	JSONObject json = (JSONObject) jsonObject;
	    try {
	        AppCloudResponse response = new AppCloudResponse(json);

	        // The internal handler also gets c, the POST method marker and the original request
	        // map. Any exception from building the response or from a handler is caught and
	        // printed.
	        if (d != null) {
	        	d.handleResponse(response, c, gq.METHOD_POST, e);
	        } else {
	        	c.handleResponse(response);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }
}
