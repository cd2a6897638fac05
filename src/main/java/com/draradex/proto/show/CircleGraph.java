/*
 * A fragment that only inflates the circle graph layout and returns it, without data or listeners
 * of its own. Its one override records a timing entry in MethodTraceDumpList, the same way
 * ChartView does.
 */
package com.draradex.proto.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.draradex.proto.R;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class CircleGraph extends SherlockFragment {
	
	public CircleGraph() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map methodMap$ = new HashMap<>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
	    // The view is not attached to the container here; the fragment manager adds it to the
	    // container itself.
	    View v = inflater.inflate(R.layout.activity_circle_graph,container,false);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	    return v;
	  }
}
