package org.dalmeren.evnetlistener;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.util.ClassCastUtil;

/**
 * Records a "ListItemClick" motion before handing the click on to the wrapped listener.
 */
public class ListItemOnClickScanner implements OnClickListener {

	private OnClickListener clickListener;

	public ListItemOnClickScanner(OnClickListener clt){
		clickListener = clt;
	}

	@Override
	public void onClick(View v) {
		
		View v2 = v;
		int number = -1;
		AdapterView av = null;

		// Any exception while walking the parents is swallowed, so number stays -1 and nothing is
		// recorded.
		try {
		// 親を辿り、AdapterView内での子の位置を求める
		while(v2.getParent() != null){
			Log.d("cerberusListScanner", v2.toString());
			if(v2.getParent() instanceof AdapterView){
				av = ((AdapterView)v2.getParent());
				int i = 0;
				int key = v2.hashCode();

				// Position is matched by hash code among the children the AdapterView currently
				// has; child i shows the adapter's item at the first visible position plus i.
				for(i = 0;i < av.getCount();i++){
					int v3 = av.getChildAt(i).hashCode();
					if(v3 == key){
						number = av.getFirstVisiblePosition() + i;
						break;
					}
				}
			}
			// The walk keeps going past the first AdapterView, so an outer one can overwrite
			// number and av.
			v2 = (View)v2.getParent();
		}
		} catch(Exception e){
		}

		// The motion detail is "position,adapterViewId", for example "3,2131230720".
		if(number !=  -1 ){
		MotionCollector.getInstance().putMotion(
				new MotionVO(Long.valueOf(System.currentTimeMillis())
							,getClass().getName()
							,"ListItemClick"
							, number + "," +av.getId()
							, ClassCastUtil.getEntryName(v))
		);}
		
		// Always called, whether or not a motion was recorded.
		clickListener.onClick(v);
	}
}
