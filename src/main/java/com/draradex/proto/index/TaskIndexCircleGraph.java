/*
 * Builds a fragment whose view holds a single ProgressWheel styled as a green ring. onCreateView
 * inflates the layout and hands its root to addTaskIndexCircleGraphViews, which looks up the
 * wheel, clears its label and sets the over bar's colour and width. Each method also fills a map
 * with a trace key, names read from the current stack trace, the thread id, the stack depth and
 * start and end times, and adds it to the shared MethodTraceDumpList as its last step, so a call
 * that throws leaves no record.
 */
package com.draradex.proto.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.draradex.proto.R;
import com.draradex.proto.lib.Globallib;
import com.draradex.proto.show.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class TaskIndexCircleGraph extends SherlockFragment {

	/**
	 * Set only by addTaskIndexCircleGraphViews, so it stays null until onCreateView has run for
	 * this fragment instance.
	 */
	private ProgressWheel taskIndexCircleGraph;
	
	private void addTaskIndexCircleGraphViews(View rootView){
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
		// The cast assumes the view with this id in the inflated layout is a ProgressWheel; any
		// other type throws ClassCastException here.
		taskIndexCircleGraph = (ProgressWheel) rootView.findViewById(R.id.taskIndexCircleGraph);
		// Clears the label; -1 keeps the current text size.
		taskIndexCircleGraph.setText("",-1);
		taskIndexCircleGraph.setOverBarColor(Globallib.hex2Rgb("#87DD00"));
		// Gives the over bar the same width value the wheel reports for its own bar, so the two
		// bars are drawn at one width.
		taskIndexCircleGraph.setOverBarWidth(taskIndexCircleGraph.getBarWidth());
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is passed only so the root's layout parameters are resolved against
        // it.
        View rootView = inflater.inflate(R.layout.activity_task_index_circle_graph, container, false);
        addTaskIndexCircleGraphViews(rootView);
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
        return rootView;
    }
}
