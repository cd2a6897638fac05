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

	public ListItemOnClickScanner(OnClickListener listener){
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		
		View current = v;
		int position = -1;
		AdapterView adapterView = null;

		// Any exception while walking the parents is swallowed, so position stays -1 and nothing
		// is recorded.
		try {
		// 親を辿り、AdapterView内での子の位置を求める
		while(current.getParent() != null){
			Log.d("cerberusListScanner", current.toString());
			if(current.getParent() instanceof AdapterView){
				adapterView = ((AdapterView)current.getParent());
				int clickedHash = current.hashCode();

				// Position is matched by hash code among the children the AdapterView currently
				// has; child i shows the adapter's item at the first visible position plus i.
				for(int i = 0;i < adapterView.getCount();i++){
					if(adapterView.getChildAt(i).hashCode() == clickedHash){
						position = adapterView.getFirstVisiblePosition() + i;
						break;
					}
				}
			}
			// The walk keeps going past the first AdapterView, so an outer one can overwrite
			// position and adapterView.
			current = (View)current.getParent();
		}
		} catch(Exception e){
		}

		// The motion detail is "position,adapterViewId", for example "3,2131230720".
		if(position !=  -1 ){
		MotionCollector.getInstance().putMotion(
				new MotionVO(System.currentTimeMillis()
							,getClass().getName()
							,"ListItemClick"
							, position + "," +adapterView.getId()
							, ClassCastUtil.getEntryName(v))
		);}
		
		// Always called, whether or not a motion was recorded.
		clickListener.onClick(v);
	}
}
