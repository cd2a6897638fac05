/*
 * Lets the user pick one of five categories on a swipeable pager and give it a name. For the last
 * category the user also types a custom unit. Name and unit are then passed on to
 * TaskNewAmountActivity. The shared field category is written by the Previous and Next buttons and
 * by the pager's page listener; directInputFormSet reads it to show or hide the custom unit form,
 * and getValues reads it to choose the unit. onCreate must set the layout and run init before any
 * click or page change can reach the fields. Most methods also build a timing map for
 * MethodTraceDumpList, and taps and key presses are recorded through MotionCollector.
 */
package com.draradex.proto.newsubject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * Screen for choosing a category on a five-page pager and naming it. The field category is the
 * current page index, kept between 0 and 4 by the Previous and Next buttons and by swiping, so it
 * always matches a page of the adapter below.
 */
public class TaskNewCategoryActivity extends SherlockActivity implements View.OnClickListener {
	RelativeLayout form_rl;
	/**
	 * Holds the custom unit input. It is VISIBLE only while category is 4 and INVISIBLE otherwise,
	 * so it keeps its space in the layout either way.
	 */
	RelativeLayout form_category_rl;
	EditText inputName_ed;
	/**
	 * Read only when category is 4; for pages 0 to 3, getValues uses a fixed unit string instead.
	 */
	EditText inputUnitName_ed;
	Button previousBtn;
	Button nextBtn;
	
	/**
	 * Starts at 0 to match the pager's first page, which ViewPager shows by default, so the form
	 * and the pager agree before any move.
	 */
	int category=0;

	/**
	 * Set in init. onClick calls setCurrentItem on it, which is why onCreate must call init before
	 * any click can arrive.
	 */
	ViewPager mPager;

	/**
	 * Called after each change of category, from onClick and from onPageSelected, so the custom
	 * unit form follows the page. Example: moving from page 3 to page 4 makes form_category_rl
	 * visible, and moving back to 3 hides it again.
	 */
	private void directInputFormSet() {
		// The trace map gets a fresh tree key, the start time, the thread id, the stack depth, and
		// names read from the frames at indexes 2 and 3 of the stack trace. Each return path adds
		// end_timestamp before handing the map to MethodTraceDumpList, and the same pattern
		// repeats in the methods below.
		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		
		if (category == 4) {
			form_category_rl.setVisibility(View.VISIBLE);
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		} else {
			form_category_rl.setVisibility(View.INVISIBLE);
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		}
	}

	/**
	 * Builds the extras for the next screen, or returns null when the input is incomplete;
	 * onOptionsItemSelected turns null into a toast and stays on this screen.
	 */
	private Bundle getValues() {
		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		
		// Starts as null and is set by the switch below for categories 0 to 4.
		String unit=null;

		String name=inputName_ed.getText().toString();
		// Pages 0 to 3 each carry a fixed unit string; only page 4 takes the unit the user typed.
		switch(category){
		case 0:
			unit="\ucabd";
			break;
		case 1:
			unit="\uac1c";
			break;
		case 2:
			unit="\uac15";
			break; 
		case 3:
			unit="\ubb38\uc81c";
			break;
		// Only this case reads inputUnitName_ed, so text typed there is ignored once the user
		// moves to another page.
		case 4:
			unit=inputUnitName_ed.getText().toString();
			break;
		}	
		// Both values are trimmed before the test, so a name made only of spaces counts as empty.
		// Example: name "  " on page 0 trims to "" and the method returns null. Name "Math" on
		// page 0 returns a bundle holding that page's fixed unit.
		if(name.trim().equals("") || unit.trim().equals("")){
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return null;
		}
		else{

			// The keys "name" and "unit" are the ones the intent extras carry to
			// TaskNewAmountActivity.
			Bundle returnBundle=new Bundle();
			returnBundle.putString("name", name);
			returnBundle.putString("unit", unit);
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return returnBundle;
		}

	}
	
	/**
	 * Binds the views from the layout set in onCreate, so it must run after setContentView;
	 * findViewById finds nothing before that.
	 */
	private void init() {


		Globallib.setActionbar(getSupportActionBar(), this);

		previousBtn=(Button)findViewById(R.id.previousBtn);
		nextBtn=(Button)findViewById(R.id.nextBtn);

		form_rl=(RelativeLayout)findViewById(R.id.form_rl);
		form_category_rl=(RelativeLayout)findViewById(R.id.form_category_rl);
		inputName_ed=(EditText)findViewById(R.id.inputName_ed);
		inputUnitName_ed=(EditText)findViewById(R.id.inputUnitName_ed);

		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		mPager=(ViewPager)findViewById(R.id.category_pager);
		// The application context given here is used only to get the LayoutInflater for the five
		// pages.
		mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
		// A swipe moves category to the shown page, as the Previous and Next buttons do.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				final int _treeKey$io$ = MethodTraceDumpList.nextValue();
				final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
				Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

				methodMap$io$.put("tree_key", _treeKey$io$);
				methodMap$io$.put("class_name", Thread.currentThread()
						.getStackTrace()[2].getClassName());
				methodMap$io$.put("method_name", Thread.currentThread()
						.getStackTrace()[2].getMethodName());
				methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
				methodMap$io$.put("tId", Thread.currentThread().getId());
				methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
				methodMap$io$.put("parent", Thread.currentThread()
						.getStackTrace()[3].getMethodName());

				// Category is assigned before directInputFormSet runs, because that method reads
				// it.
				category = position;
				directInputFormSet();
				methodMap$io$.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodMap$io$);
				return;
			}
		});

	}

	/**
	 * Handles the Previous and Next buttons, which init registered with this activity. Any other
	 * view falls through to the final return with only the trace recorded.
	 */
	@Override
	public void onClick(View v) {

		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		System.out.println("d");

		// Records the tap under the view's resource entry name. If that lookup throws, for
		// instance for a view without a resource id, the catch records a TextClick with the view's
		// text instead; for a view that is not a TextView, nothing is recorded.
		try{ 
			MotionCollector.getInstance().putMotion(
					new MotionVO(System.currentTimeMillis(), this.getClass().getName(), 
							"Click", "", v.getResources().getResourceEntryName(v.getId())));
		}catch(Exception e){
			if ( v instanceof TextView) { 
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
						this.getClass().getName(),"TextClick", ((TextView)v).getText().toString(), ""));
			} 
		}

		System.out.println("d");
		// Button ids pick the action here. The motion record above is made for any clicked view,
		// before this switch.
		switch(v.getId()){
		case R.id.previousBtn:
			// The bound check keeps category at 0 or more. setCurrentItem moves the pager, and the
			// page listener then writes the same value back into category.
			if(category>0){
				category--;
				mPager.setCurrentItem(category);
			}
			// Runs even when the bound check stopped the move, so pressing Previous on page 0
			// leaves category at 0 and only refreshes the form.
			directInputFormSet();
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		case R.id.nextBtn:
			// The upper bound 4 matches the last index of the adapter's five pages. Example: Next
			// on page 3 sets category to 4 and the custom unit form appears; Next again on page 4
			// changes nothing.
			if(category<4){
				category++;
				mPager.setCurrentItem(category);
			}
			directInputFormSet();
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		}
		methodMap$io$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$io$);
		return;
	}

	/**
	 * Order matters here: super.onCreate, then setContentView, then init, since init looks views
	 * up in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());


		// This time and the one taken after setup below bound the load time stored in
		// FrameDrawTimeDumpList.
		long startActivityTime$ = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		// The layout must hold every id that init looks up, including the pager and both buttons.
		setContentView(R.layout.activity_task_new_category);

		init();

		final Activity activity = this;
		// The root of the decor view is cast to FrameLayout when it is passed to
		// RuntimeMotionInjector, so a root of any other type throws a ClassCastException here.
		final View activityRootView = activity.getWindow()
				.getDecorView().findViewById(android.R.id.content).getRootView();
		RuntimeMotionInjector.injectEvent((FrameLayout) activityRootView, this);

		// Created with the application context and started on each onCreate, so a recreated
		// activity starts a new instance.
		new CerberusAPI(this.getApplicationContext(), "1", false).start();

		long endActivityTime$ = System.currentTimeMillis();

		// Tags this record as an activity, keyed by class name, with the two load timestamps taken
		// above.
		Map<String, Object> map$ = new HashMap<String, Object>();
		map$.put("view_type", "activity");
		map$.put("load_start_timestamp", startActivityTime$);
		map$.put("load_finish_timestamp", endActivityTime$);
		map$.put("view_id", this.getClass().getName());
		FrameDrawTimeDumpList.getInstance().add(map$);
		methodMap$io$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$io$);
		return;
	}

	/**
	 * Inflates task_next as the options menu; onOptionsItemSelected reacts to its menu_next item.
	 */
	@Override
	public boolean onCreateOptionsMenu(
			Menu menu){

		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		// When menu is null, inflation is skipped but the method still returns true.
		if (menu != null) {
			getSupportMenuInflater().inflate(R.menu.task_next, menu);
		}
		methodMap$io$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$io$);
		return true;

	}

	/**
	 * Leaves this screen only for menu_next with valid input. A successful move and any other item
	 * return true; invalid input returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item){

		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		System.out.println("d");

		// Reads the item id through reflection and turns it into a resource entry name for the
		// motion record. Any exception is swallowed, so recording never stops the menu handling
		// below.
		try{
			MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
					this.getClass().getName(),"Click", "", 
					ClassCastUtil.getResource(this)
					.getResourceEntryName(((Integer)item.getClass()
							.getMethod("getItemId").invoke(item)).intValue())));
		}catch(Exception e){

		}

		System.out.println("d");
		if (item.getItemId() == R.id.menu_next){
			Intent intent = new Intent(this, TaskNewAmountActivity.class);

			// getValues reads category and the text fields at this moment, so the unit sent
			// depends on the page shown when the item is tapped.
			Bundle returnBundle=getValues();
			if(returnBundle==null){
				// Shows a short toast and returns false; no activity is started.
				Toast.makeText(getApplicationContext(), "정확한 정보를 입력해주세요.", Toast.LENGTH_SHORT).show();
				methodMap$io$.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodMap$io$);
				return false;
			}
			else{
				// The bundle's name and unit become the intent's extras for TaskNewAmountActivity.
				intent.putExtras(returnBundle);
				startActivity(intent);
			}
		}

		methodMap$io$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$io$);
		return true;

	}

	/**
	 * Records presses of the back, menu and volume keys, then always hands the event to
	 * super.onKeyDown. Default handling, such as back closing the screen, still happens, and its
	 * result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int _treeKey$io$ = MethodTraceDumpList.nextValue();
		final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
		Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

		methodMap$io$.put("tree_key", _treeKey$io$);
		methodMap$io$.put("class_name", Thread.currentThread()
				.getStackTrace()[2].getClassName());
		methodMap$io$.put("method_name", Thread.currentThread()
				.getStackTrace()[2].getMethodName());
		methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
		methodMap$io$.put("tId", Thread.currentThread().getId());
		methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$io$.put("parent", Thread.currentThread()
				.getStackTrace()[3].getMethodName());

		// Key codes other than these four pass through without a motion record.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { 
			if (keyCode == KeyEvent.KEYCODE_BACK) { 
				// back button 
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
						this.getClass().getName(),"BackButton", "", ""));
			} else if (keyCode == KeyEvent.KEYCODE_MENU) { 
				// menu button
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
						this.getClass().getName(),"MenuButton", "", ""));
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { 
				// VolumeUp button
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
						this.getClass().getName(),"VolumeUp", "", ""));
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { 
				// VolumeDown button
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), 
						this.getClass().getName(),"VolumeDown", "", ""));
			} 
		}
		boolean result$io$ = super.onKeyDown(keyCode, event);
		methodMap$io$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$io$);
		return result$io$;
	}
	/**
	 * Supplies the five category pages. Positions 0 to 4 are the same indexes that category and
	 * getValues use, so page 4 is the custom unit page.
	 */
	class PagerAdapterClass extends PagerAdapter {  
		/**
		 * Built once in the constructor from the given context and reused for every page.
		 */
		LayoutInflater mInflater;  

		public PagerAdapterClass(Context c){  
			super();  
			mInflater=LayoutInflater.from(c);
		}  
		/**
		 * Removes the page view from the pager; the object passed in is the view itself, because
		 * instantiateItem returns it as the page key.
		 */
		@Override  
		public void destroyItem(View pager, int position, Object view) {  

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			((ViewPager)pager).removeView((View)view);
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		}  
		/**
		 * Does no work besides the trace record.
		 */
		@Override  
		public void finishUpdate(View arg0) {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;
		}  
		/**
		 * The count of 5 fixes category's range at 0 to 4. Changing it means changing the bounds
		 * in onClick and the switch in getValues as well.
		 */
		@Override  
		public int getCount() {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return 5;
		}  
		/**
		 * Inflates the layout for the page at position and adds it at index 0 of the pager's
		 * children. It returns the view itself as the page key, which isViewFromObject then
		 * compares by identity.
		 */
		@Override  
		public Object instantiateItem(View pager, int position) {  

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			View v = null;  
			if(position==0){
				v=mInflater.inflate(R.layout.ic_book, null);  
			}
			else if(position==1){
				v=mInflater.inflate(R.layout.ic_voca, null);  
			}
			else if(position==2){
				v=mInflater.inflate(R.layout.ic_lecture, null);  
			}
			else if(position==3){
				v=mInflater.inflate(R.layout.ic_question, null);  
			}
			else if(position==4){
				v=mInflater.inflate(R.layout.ic_etc, null);  
			}
			((ViewPager)pager).addView(v,0);  
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return v;  
		}  
		/**
		 * Because instantiateItem returns the page view as its key, a plain reference comparison
		 * is enough to match a view to its page.
		 */
		@Override  
		public boolean isViewFromObject(View view, Object object) {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			if(view == object){  
				methodMap$io$.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodMap$io$);
				return true;  
			}
			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return false;  
		}  
		/**
		 * Ignores the state it is given; together with saveState returning null, the adapter keeps
		 * no state of its own.
		 */
		@Override  
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;  
		}
		/**
		 * Returns null, so there is no adapter state to save.
		 */
		@Override  
		public Parcelable saveState() {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return null;  
		}
		/**
		 * Records only the trace; no setup is needed before the pager adds or removes pages.
		 */
		@Override  
		public void startUpdate(View arg0) {

			final int _treeKey$io$ = MethodTraceDumpList.nextValue();
			final long _START_TIMESTAMP$io$ = System.currentTimeMillis();
			Map<String, Object> methodMap$io$ = new HashMap<String, Object>();

			methodMap$io$.put("tree_key", _treeKey$io$);
			methodMap$io$.put("class_name", Thread.currentThread()
					.getStackTrace()[2].getClassName());
			methodMap$io$.put("method_name", Thread.currentThread()
					.getStackTrace()[2].getMethodName());
			methodMap$io$.put("start_timestamp", _START_TIMESTAMP$io$);
			methodMap$io$.put("tId", Thread.currentThread().getId());
			methodMap$io$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$io$.put("parent", Thread.currentThread()
					.getStackTrace()[3].getMethodName());

			methodMap$io$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$io$);
			return;  
		} 
		
		
		
	} 

}
