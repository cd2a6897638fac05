/*
 * A TextView that picks its text size from the length of the text each time text is set. The text
 * goes to TextView first. Then 1 or 2 characters get 130sp, and 3 to 7 characters get 95, 70, 50,
 * 30 and 10sp. Empty text, or text of 8 or more characters, keeps the size already set. Each call
 * is timed into a MethodTraceDumpList record.
 */
package com.draradex.proto.index;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/*
 * AmountTextView
 * 文字数に応じて文字サイズを変えるTextView
 */
public class AmountTextView extends TextView {

    public AmountTextView(Context context) {
        super(context);
    }

    public AmountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
    	int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
    	// Set before sizing, so the text shows even for lengths that no branch below resizes.
    	super.setText(text, type);
    	// A null text is shown as empty, as TextView itself does.
    	if (text == null) text = "";
        // Empty text and lengths of 3 or more come here. Only 3 to 7 match a branch, so a length
        // of 8 keeps the previous size.
        if(text.length() < 1 || text.length() >= 3){
        	if(text.length() == 3){
        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 95);
        		Log.d("TextSize", "3");
        		// Each early return adds end_timestamp and files the record first, so no exit path
        		// loses it.
        		mc.put("end_timestamp", System.currentTimeMillis());
        		MethodTraceDumpList.getInstance().add(mc); return;
        	} else if(text.length() == 4){
        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        		Log.d("TextSize", "4");
        		mc.put("end_timestamp", System.currentTimeMillis());
        		MethodTraceDumpList.getInstance().add(mc); return;
        	} else if(text.length() == 5){
        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        		Log.d("TextSize", "5");
        		mc.put("end_timestamp", System.currentTimeMillis());
        		MethodTraceDumpList.getInstance().add(mc); return;
        	} else if(text.length() == 6){
        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        		Log.d("TextSize", "6");
        		mc.put("end_timestamp", System.currentTimeMillis());
        		MethodTraceDumpList.getInstance().add(mc); return;
        	} else if(text.length() == 7){
        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        		Log.d("TextSize", "7");
        		mc.put("end_timestamp", System.currentTimeMillis());
        		MethodTraceDumpList.getInstance().add(mc); return;
        	}
        }
        else{
            // Reached only for lengths 1 and 2; for example "42" shows at 130sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 130);
            Log.d("TextSize", "1");
        }
        mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
    }

}
