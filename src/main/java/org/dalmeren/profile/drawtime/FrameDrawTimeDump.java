package org.dalmeren.profile.drawtime;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.util.ClassCastUtil;

/**
 * drawTimeを算出する
 *
 */
public class FrameDrawTimeDump {
	/**
	 * Keys are hash codes of ImageViews already measured, so each view is recorded at most once.
	 */
	Map measuredViews = new HashMap();
	/**
	 * frameDrawTime
	 * onCreate等で呼び出すことで、画像の描画時間を計測します。
	 * 終了時間はFrameDrawTimeDumpList#getInstanceから取得できます。
	 * @param view	最上位のViewもしくは、最も有力なViewを渡します。
	 */
	public void frameDrawTime(View view){
		Log.d("cerberus_draw", "start frameDrawTime");
		searchView(view);
	}

	/**
	 * searchView
	 * viewを動きまわり、描画のタイミングでリスナを張り付けます。
	 * @param v
	 */
	private void searchView(View v) {
		// Recursion only collects ImageViews that are leaves. ImageView is not a ViewGroup, so it
		// reaches the else branch.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				searchView(vg.getChildAt(i));
			}
		} else {
			if (v instanceof ImageView) {
				setImageView(v);

			}
		}
	}
	
	private void setImageView(View v) {
		Log.i("cerberus_draw",v.toString());
		Log.i("cerberus_draw",v.hashCode()+" hashcode");
		final ImageView iv = (ImageView) v;
		Log.i("cerberus_draw"
				,measuredViews.get(iv.hashCode()) + "");
		
		// A view already measured, or still waiting for its draw, is skipped, so the re-run
		// after layout adds no second listener.
		if (measuredViews.get(iv.hashCode()) != null) {
			return;
		}
		measuredViews.put(iv.hashCode(), Boolean.FALSE);
		// Runs the attachment again after the first global layout, where it returns at once for
		// this pending view, then removes itself so this happens only once.
		iv.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			public void onGlobalLayout(){
				setImageView(iv);
				iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		iv.getViewTreeObserver().addOnPreDrawListener(
			
			new OnPreDrawListener(){
				int count = 0;
				long last=0;

				public boolean onPreDraw(){
					count++;
					Log.i("cerberus_draw",count+" count");
					Log.i("cerberus_draw",last+" last");
					// The first pre-draw only stores a baseline uptime. Later passes compare the
					// drawing time with it.
					if(last == 0){
						last = SystemClock.uptimeMillis();
					}else if(iv.getDrawingTime() !=0){
						if(iv.getDrawingTime() - last != 0){
							// 計測済みとして記録する
							measuredViews.put(iv.hashCode(),Boolean.TRUE);
							Log.i("cerberus_draw"
									,ClassCastUtil.getEntryName(iv)+" "+(iv.getDrawingTime() - last));
							Map record = new HashMap();
							record.put("type", "image");
							long finishTime = System.currentTimeMillis();
							record.put("load_finish_timestamp",finishTime);
							// The start time goes back by ten times the difference. For example,
							// drawing time 1050 and last 1000 give 50, so the start is the finish
							// time minus 500.
							record.put("load_start_timestamp", finishTime - ((iv.getDrawingTime()-last) * 10));
							record.put("view_id", ClassCastUtil.getEntryName(iv));
							FrameDrawTimeDumpList.getInstance().add(record);
						}
						// Removed once the drawing time is nonzero, even if no entry was recorded.
						iv.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					System.out.println("iv id "+ClassCastUtil.getEntryName(iv));
					return true;
				}
		});
	}
}
