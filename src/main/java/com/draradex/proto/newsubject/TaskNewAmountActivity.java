/*
 * Collects a whole-number amount from a text field and, when the next menu item is chosen, adds it
 * to the bundle this activity was started with and passes that bundle on to TaskNewDateActivity.
 * Each callback builds a trace map when it starts, stamps an end time on it and adds it to
 * MethodTraceDumpList before every return. onCreate also records the view's load time in
 * FrameDrawTimeDumpList, hooks RuntimeMotionInjector onto the root layout and starts a CerberusAPI
 * instance. Menu clicks and hardware key presses are logged as MotionVO entries to
 * MotionCollector.
 */
package com.draradex.proto.newsubject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.lib.Globallib;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;
import org.dalmeren.util.ClassCastUtil;

public class TaskNewAmountActivity extends SherlockActivity {
	
	/**
	 * Extras of the launching intent, read in onCreate and later extended with the amount before
	 * being forwarded.
	 */
	Bundle extras;
	EditText inputTotal_ed;
	
	/**
	 * Must run after setContentView, since findViewById looks the field up in the inflated layout.
	 */
	private void init(){
		Globallib.setActionbar(getSupportActionBar(), this);
		inputTotal_ed = (EditText) findViewById(R.id.inputTotal_ed);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			final int tree_key = MethodTraceDumpList.nextValue();
			final Map<String, Object> m_trace_value = new HashMap<String, Object>();
			m_trace_value.put("tree_key", tree_key);
			// The code takes stack frame 2 as this method and frame 3, read below, as its caller.
			m_trace_value.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			m_trace_value.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			m_trace_value.put("start_timestamp", System.currentTimeMillis());
			m_trace_value.put("tId", Thread.currentThread().getId());
			m_trace_value.put("tLength", Thread.currentThread().getStackTrace().length);
			m_trace_value.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

			// The load window starts before super.onCreate and ends after api.start, so the
			// recorded load time covers layout inflation, injection and API start-up.
			final long load_start_timestamp = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_new_amount);
		extras = getIntent().getExtras(); 
		
		init();

			// The root view of the decor is cast to FrameLayout so the injector can attach to the
			// whole window's view tree.
			FrameLayout activityLayout = (FrameLayout) this.getWindow()
					.getDecorView().findViewById(android.R.id.content)
					.getRootView();
			RuntimeMotionInjector.injectEvent(activityLayout, this);
			
			CerberusAPI api = new CerberusAPI(this.getApplicationContext(), "1", false);
			api.start();
			final long load_finish_timestamp = System.currentTimeMillis();
				final Map<String, Object> m_view = new HashMap<String, Object>();
				m_view.put("view_type", "activity");
				m_view.put("load_start_timestamp", load_start_timestamp);
				m_view.put("load_finish_timestamp", load_finish_timestamp);
				m_view.put("view_id",getClass().getName());
				FrameDrawTimeDumpList.getInstance().add(m_view);
				m_trace_value.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(m_trace_value);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final int tree_key = MethodTraceDumpList.nextValue();
		final Map<String, Object> m_trace_value = new HashMap<String, Object>();
		m_trace_value.put("tree_key", tree_key);
		m_trace_value.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		m_trace_value.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		m_trace_value.put("start_timestamp", System.currentTimeMillis());
		m_trace_value.put("tId", Thread.currentThread().getId());
		m_trace_value.put("tLength", Thread.currentThread().getStackTrace().length);
		m_trace_value.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// The method returns true whether or not the menu was inflated.
		if (menu != null) {
			// Inflate the menu; this adds items to the action bar if it is present.
			this.getSupportMenuInflater().inflate(R.menu.task_next, menu);
		}
		m_trace_value.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(m_trace_value);
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int tree_key = MethodTraceDumpList.nextValue();
		final Map<String, Object> m_trace_value = new HashMap<String, Object>();
		m_trace_value.put("tree_key", tree_key);
		m_trace_value.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		m_trace_value.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		m_trace_value.put("start_timestamp", System.currentTimeMillis());
		m_trace_value.put("tId", Thread.currentThread().getId());
		m_trace_value.put("tLength", Thread.currentThread().getStackTrace().length);
		m_trace_value.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

			System.out.println("d");
				// The item id is read by reflection and turned into a resource entry name. Any
				// failure here is swallowed, so logging never blocks the menu handling below.
				try {
					MotionCollector.getInstance().putMotion(
							new MotionVO(System.currentTimeMillis(), getClass()
									.getName(), "Click", "", ClassCastUtil.getResource(this).getResourceEntryName(
									((Integer) item.getClass().getMethod("getItemId").invoke(item)).intValue()))
					);
				} catch (Exception e) {
					// motion logging is best-effort
				}
			System.out.println("d");
		int id = item.getItemId();
		// Items other than menu_next fall through and return true without starting anything.
		if(id == R.id.menu_next){
			Intent intent = new Intent(this, TaskNewDateActivity.class);
			
			String amount = inputTotal_ed.getText().toString();
			int amount_int = 0;
			
			// Blank or whitespace-only input is rejected before parsing. Input with surrounding
			// spaces passes this check and is parsed trimmed.
			if(amount.trim().equals("")){
				Toast.makeText(getApplicationContext(), "분량을 입력해주세요.", Toast.LENGTH_SHORT).show();
				m_trace_value.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(m_trace_value);
				return false;
			}
			
			// On a NumberFormatException amount_int stays 0. For example, "99999999999" shows the
			// too-large toast here, then hits the zero branch below, which shows a second toast
			// and returns false.
			try{
				amount_int = Integer.parseInt(amount.trim());
			}catch(NumberFormatException e){
				Log.d("TastNewActivity", e.toString());
				Toast.makeText(getApplicationContext(), "너무 큰 숫자입니다.", Toast.LENGTH_SHORT).show();
			}
			
			// Zero doubles as the "no valid amount" marker, so an entered "0" is rejected the same
			// way as an unparsable value.
			if(amount_int!=0){
				// The amount is written into the same bundle received in onCreate, so every extra
				// from the previous screen is forwarded along with it.
				extras.putInt("amount", amount_int);
				intent.putExtras(extras);
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(), "분량을 입력해주세요.", Toast.LENGTH_SHORT).show();
				// Every early return closes the trace record first. Without this the entry for
				// this call would never reach MethodTraceDumpList.
				m_trace_value.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(m_trace_value);
				return false;
			}
		}
		m_trace_value.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(m_trace_value);
		return true;
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int tree_key = MethodTraceDumpList.nextValue();
		final Map<String, Object> m_trace_value = new HashMap<String, Object>();
		m_trace_value.put("tree_key", tree_key);
		m_trace_value.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		m_trace_value.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		m_trace_value.put("start_timestamp", System.currentTimeMillis());
		m_trace_value.put("tId", Thread.currentThread().getId());
		m_trace_value.put("tLength", Thread.currentThread().getStackTrace().length);
		m_trace_value.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Only the press is logged, not the release.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){	//backbutton pressed
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), getClass().getName(), "BackButton", "", ""));
			}else if(keyCode == KeyEvent.KEYCODE_MENU){	//menubutton pressed
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), getClass().getName(), "MenuButton", "", ""));
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){	//volume
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), getClass().getName(), "VolumeUp", "", ""));
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), getClass().getName(), "VolumeDown", "", ""));
			}
		}
		// Default key handling runs after logging, so a back press is recorded before the activity
		// reacts to it. Its result is returned unchanged.
		final boolean handled = super.onKeyDown(keyCode, event);
		m_trace_value.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(m_trace_value);
		return handled;
	}
}
