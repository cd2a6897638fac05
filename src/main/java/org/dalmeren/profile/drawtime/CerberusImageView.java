package org.dalmeren.profile.drawtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class CerberusImageView extends ImageView {
    public CerberusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CerberusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CerberusImageView(Context context) {
		super(context);
		
	}
	    
	/**
	 * Records the start and finish time of each image set. The finish time is taken after super
	 * returns, so it includes the load.
	 */
	public void setImageResource(int resId) {
		Log.i("cerberus_draw","caled...");
		Map aMap = new HashMap();
		aMap.put("view_type", "image");
		aMap.put("load_start_timestamp" , System.currentTimeMillis());
		// getResourceEntryName throws Resources.NotFoundException if this view has no resource id.
		aMap.put("view_id", getResources().getResourceEntryName(getId()));
		super.setImageResource(resId);
		aMap.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(aMap);
	}
    /**
     * Sets the content of this ImageView to the specified Uri and records the load time.
     *
     * @param uri The Uri of an image
     */
    public void setImageURI(Uri uri) {
		// Same recording as setImageResource, with the same requirement that the view has a
		// resource id.
		Log.i("cerberus_draw","caled...");
		Map aMap = new HashMap();
		aMap.put("view_type", "image");
		aMap.put("load_start_timestamp" , System.currentTimeMillis());
		aMap.put("view_id", getResources().getResourceEntryName(getId()));
    	super.setImageURI(uri);
		aMap.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(aMap);
    }    
	    
	/**
	 * Also records drawables set by the other setters if the superclass routes them through here.
	 */
	public void setImageDrawable(Drawable drawable) {
		Log.i("cerberus_draw","caled...");
		Map aMap = new HashMap();
		aMap.put("view_type", "image");
		aMap.put("load_start_timestamp", System.currentTimeMillis());
		aMap.put("view_id", getResources().getResourceEntryName(getId()));
		super.setImageDrawable(drawable);
		aMap.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(aMap);
	}
	   
	public void setImageBitmap(Bitmap bm) {
		Log.i("cerberus_draw","caled...");
		Map aMap = new HashMap();
		aMap.put("view_type", "image");
		aMap.put("load_start_timestamp", System.currentTimeMillis());
		aMap.put("view_id", getResources().getResourceEntryName(getId()));
		super.setImageBitmap(bm);
		aMap.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(aMap);
	}
}
