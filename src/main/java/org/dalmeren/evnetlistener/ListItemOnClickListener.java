package org.dalmeren.evnetlistener;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.util.ClassCastUtil;

/**
 * Records a "ListItemClick" motion with detail "position,parentId" (the position given when it
 * was made) before handing the click on to the wrapped listener.
 */
public class ListItemOnClickListener implements OnClickListener {
	private final OnClickListener clickListener;
	private final int position;
	private final ViewGroup parent;

	public ListItemOnClickListener(OnClickListener listener, int position, ViewGroup parent){
		this.clickListener = listener;
		this.position = position;
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// The motion is kept before the wrapped listener runs, so it stays even if that listener
		// throws. A null parent is recorded as View.NO_ID, e.g. "3,-1".
		MotionCollector.getInstance().putMotion(
				new MotionVO(System.currentTimeMillis()
						, getClass().getName()
						, "ListItemClick"
						, position + "," + (parent == null ? View.NO_ID : parent.getId())
						, ClassCastUtil.getEntryName(v)));
		// clickListener is not checked; it must be non-null.
		clickListener.onClick(v);
	}
}
