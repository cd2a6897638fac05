package org.dalmeren.profile.drawtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.util.ClassCastUtil;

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
		Map record = new HashMap();
		record.put("view_type", "image");
		record.put("load_start_timestamp" , System.currentTimeMillis());
		// A view without a resource id is recorded with an empty view_id.
		record.put("view_id", ClassCastUtil.getEntryName(this));
		super.setImageResource(resId);
		record.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(record);
	}
    /**
     * Sets the content of this ImageView to the specified Uri and records the load time.
     *
     * @param uri The Uri of an image
     */
    public void setImageURI(Uri uri) {
		// Same recording as setImageResource.
		Log.i("cerberus_draw","caled...");
		Map record = new HashMap();
		record.put("view_type", "image");
		record.put("load_start_timestamp" , System.currentTimeMillis());
		record.put("view_id", ClassCastUtil.getEntryName(this));
    	super.setImageURI(uri);
		record.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(record);
    }    
	    
	/**
	 * Records the drawables set directly; setImageBitmap records its own.
	 */
	public void setImageDrawable(Drawable drawable) {
		Log.i("cerberus_draw","caled...");
		Map record = new HashMap();
		record.put("view_type", "image");
		record.put("load_start_timestamp", System.currentTimeMillis());
		record.put("view_id", ClassCastUtil.getEntryName(this));
		super.setImageDrawable(drawable);
		record.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(record);
	}
	   
	public void setImageBitmap(Bitmap bm) {
		Log.i("cerberus_draw","caled...");
		Map record = new HashMap();
		record.put("view_type", "image");
		record.put("load_start_timestamp", System.currentTimeMillis());
		record.put("view_id", ClassCastUtil.getEntryName(this));
		// ImageView's setImageBitmap would pass through setImageDrawable above and record twice.
		super.setImageDrawable(new BitmapDrawable(getResources(), bm));
		record.put("load_finish_timestamp", System.currentTimeMillis());
		FrameDrawTimeDumpList.getInstance().add(record);
	}
}
