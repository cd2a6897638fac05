/*
 * Shows a dialog where the user types, or steps with minus and plus buttons, an amount for one
 * task, and saves it through DBHandler. The constructor reads a parameter map whose keys choose
 * one of three callers and set viewStatus. After saving, that status decides whether an adapter
 * row is redrawn or the calling activity is finished and restarted with the given intent. While
 * typing, the field turns red for negative values and green otherwise, and a negative value larger
 * than the stored done amount is reset to 0. Most methods and listeners also add a timing map to
 * MethodTraceDumpList, and each button click reports a MotionVO to MotionCollector.
 */
package com.draradex.proto.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;

public class CustomInputDialog extends Dialog{
	
	/**
	 * Taken from the map's "context" entry; it is also the dialog's context and is used to build
	 * DBHandler and show Toasts.
	 */
	private Context context;
	/**
	 * Set only for viewStatus 1 and 2; after saving, the caller activity is finished and this
	 * intent is started to open the screen again.
	 */
	private Intent intent;
	
	/**
	 * adapter, convertView and position are set only for viewStatus 0; after saving they are
	 * passed to adapter.getView to redraw that row.
	 */
	private BaseAdapter adapter;
	private View convertView;
	private int position;
	
	/**
	 * Exactly one of SFactivity and Sactivity is set, for viewStatus 1 or 2; the other stays null.
	 */
	private SherlockFragmentActivity SFactivity;
	private SherlockActivity Sactivity;
	
	/**
	 * Read from "taskId" with a cast from Object to long, so the map must hold a Long there; an
	 * Integer value makes the cast throw ClassCastException.
	 */
	private long taskId;
	/**
	 * Loaded from the database for viewStatus 0 and 1, or parsed from the "doneTaskAmount" string
	 * for viewStatus 2; afterTextChanged uses it as the lowest allowed negative input.
	 */
	private int todayDoneAmount;
	
	// 0이면 리스트뷰용(adapter), 1이면 SherlockFragmentActivity용, 2면 SherlockActivity용(nDay 기준 갱신)
	private int viewStatus;
	
	/**
	 * Used only for viewStatus 2, where it is passed to beforeDayUpdate when saving.
	 */
	private int nDay;
	
	/**
	 * Created in getDoneAmountByTaskId or in the Sactivity branch of readParameters; the save
	 * button opens it again.
	 */
	private DBHandler dbHandler;
	/**
	 * These four views are bound in init, so they stay null until onCreate has run.
	 */
	private Button todayInputBtn;
	private EditText InputTodayEd;
	private Button inputMinusBtn;
	private Button inputPlusBtn;

	/**
	 * The Dialog superclass and the later DBHandler both need the context, so the map must hold a
	 * Context under "context".
	 */
	public CustomInputDialog(HashMap<String,Object> parameterMap){
		super((Context)parameterMap.get("context"));
		this.context=(Context)parameterMap.get("context");		
		// taskId is set before readParameters because the adapter and SFactivity branches query
		// the database by it.
		this.taskId=(long)parameterMap.get("taskId");
		readParameters(parameterMap);
	}
	/**
	 * Only the first matching key is used. If the map holds none of them, viewStatus stays 0 and
	 * adapter and dbHandler stay null, so saving would fail when it opens the database.
	 */
	private void readParameters(HashMap<String,Object> parameterMap){

		// The trace map gets a key from MethodTraceDumpList.nextValue, class and method names from
		// stack trace entries 2 and 3, the thread id and the stack depth, and receives its end
		// time just before it is added to the list.
		int myTreeKey = MethodTraceDumpList.nextValue();
		Map<String, Object> methodQueueVO = new HashMap<String, Object>();
		methodQueueVO.put("tree_key", myTreeKey);
		methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodQueueVO.put("start_timestamp", System.currentTimeMillis());
		methodQueueVO.put("tId", Thread.currentThread().getId());
		methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
		methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The "adapter" key is checked first, so it wins when the map also holds "SFactivity" or
		// "Sactivity".
		if(parameterMap.containsKey("adapter")){
			this.convertView=(View)parameterMap.get("convertView");
			this.position=(int)parameterMap.get("position");
			this.adapter=(BaseAdapter)parameterMap.get("adapter");
			// This opens, reads and closes the database, and leaves dbHandler set for use when
			// saving.
			this.getDoneAmountByTaskId(taskId);
			this.viewStatus=0;
		}else if(parameterMap.containsKey("SFactivity")){
			this.intent=(Intent)parameterMap.get("intent");
			this.SFactivity=(SherlockFragmentActivity)parameterMap.get("SFactivity");
			this.getDoneAmountByTaskId( taskId);
			this.viewStatus=1; 
			methodQueueVO.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodQueueVO);

			
			return;
		}else if(parameterMap.containsKey("Sactivity")){
			this.intent=(Intent)parameterMap.get("intent");
			// "doneTaskAmount" must be a String of digits; a missing entry gives null, which makes
			// parseInt throw NumberFormatException.
			this.todayDoneAmount= Integer.parseInt((String)parameterMap.get("doneTaskAmount"));
			this.nDay=(int)parameterMap.get("nDay");
			this.Sactivity=(SherlockActivity)parameterMap.get("Sactivity");
			this.viewStatus=2;
			// The handler is only built here, not opened; the save button opens it before writing.
			this.dbHandler= new DBHandler(this.context);
			methodQueueVO.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodQueueVO);

			return;
		}
		// Reached after the adapter branch or when no known key is present.
		methodQueueVO.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodQueueVO);


	}

	
	// 현재 db에서 오늘 완료량을 가져오는 메소드
	private void getDoneAmountByTaskId(long TaskId) {

		int myTreeKey = MethodTraceDumpList.nextValue();
		Map<String, Object> methodQueueVO = new HashMap<String, Object>();
		methodQueueVO.put("tree_key", myTreeKey);
		methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodQueueVO.put("start_timestamp", System.currentTimeMillis());
		methodQueueVO.put("tId", Thread.currentThread().getId());
		methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
		methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// A new DBHandler is built on each call, and the connection is closed again right after
		// the single read.
		dbHandler = new DBHandler(context);
		dbHandler.open();
		todayDoneAmount = dbHandler.getTodayDoneAmount(TaskId);
		dbHandler.close();
		methodQueueVO.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodQueueVO);
	}    
	
	// 다이얼로그의 뷰를 찾고 리스너를 등록하는 메소드
	private void init() {
		
		
		// findViewById finds these views only after setContentView, which is why onCreate calls
		// init after setting the layout.
		InputTodayEd = (EditText) findViewById(R.id.InputTodayEd);
		inputMinusBtn = (Button) findViewById(R.id.inputMinusBtn);
		inputPlusBtn = (Button) findViewById(R.id.inputPlusBtn);
		todayInputBtn = (Button) findViewById(R.id.todayInputBtn);
		
		
		// 커서를 텍스트의 끝으로 설정한다.
		InputTodayEd.setSelection(InputTodayEd.length());
		
		// EditText 수정 시 색 변경
		InputTodayEd.addTextChangedListener(new TextWatcher() {
			
			// onTextChanged and beforeTextChanged only record a trace; all checks are done in
			// afterTextChanged.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);


			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);


			}
			
			@Override
			public void afterTextChanged(Editable s) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				
				// Empty text or a lone "-" is skipped, so the user can clear the field or start
				// typing a negative number without a reset.
				String Str = InputTodayEd.getText().toString();
				int TodayInputAmount = 0;
				// The text is checked and parsed after trim(), so input with spaces, such as " 5",
				// is read as 5.
				if(!(Str.trim().equals("") || Str.trim().equals("-"))){
					try {
						TodayInputAmount = Integer.parseInt(Str.trim());
					} catch(NumberFormatException e) {
						Log.d("TaskShowActivity", "\ufffd\ufffd\u30ec\ufffd\ufffd\u5a9b\ufffd \ufffd\ufffd\ufffd\u81fe\ufffd \ufffd\ufffd\uc388\ufffd\ufffd\ufffd\ufffd\ufffd.");
						InputTodayEd.setText("0");
					}
					// Example: with todayDoneAmount 3, input -5 gives 5 > 3, so the field is reset
					// to "0" and a Toast is shown; input -3 gives 3 > 3 false and is kept as -3,
					// shown in red.
					if(TodayInputAmount < 0)
						if((TodayInputAmount * -1) > todayDoneAmount) {
							InputTodayEd.setText("0");
							TodayInputAmount = 0;
							Toast.makeText(context, "\u6e72\uacd5\ufffd\ufffd\ufffd\ufffd\ufffd \u907a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \u73e5\ufffd\u6028\uc1f3\ufffd\u2478\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
						}
					
					// This uses the value that is kept: 0 after a reset, so the field is green.
					inputTodaySetTextColor(TodayInputAmount); // 색체변경
				}

				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);


			}
		});
		
		
		// inputMinusBtn 클릭 시
		inputMinusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				// The motion record uses the view's resource entry name; if looking it up throws,
				// the catch records a "TextClick" with the view's text instead, and a Button is a
				// TextView, so that fallback applies here.
				System.out.println("d");
				try {
					MotionCollector.getInstance().putMotion(
							new MotionVO(System.currentTimeMillis(), this
									.getClass().getName(), "Click", "", view
									.getResources().getResourceEntryName(
											view.getId())));
				} catch (Exception e) {
					if (view instanceof TextView) {
						MotionCollector
								.getInstance()
								.putMotion(
										new MotionVO(
												System.currentTimeMillis(),
												this.getClass().getName(),
												"TextClick",
												((TextView) view).getText()
														.toString(), ""));
					}
				}
				System.out.println("d");
				// false selects the decrement path of inputTodaySetText.
				inputTodaySetText(InputTodayEd.getText().toString(), false);

				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);


			}
		});
		
		// inputPlusBtn 클릭 시
		inputPlusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				System.out.println("d");
				try {
					MotionCollector.getInstance().putMotion(
							new MotionVO(System.currentTimeMillis(), this
									.getClass().getName(), "Click", "", view
									.getResources().getResourceEntryName(
											view.getId())));
				} catch (Exception e) {
					if (view instanceof TextView) {
						MotionCollector
								.getInstance()
								.putMotion(
										new MotionVO(
												System.currentTimeMillis(),
												this.getClass().getName(),
												"TextClick",
												((TextView) view).getText()
														.toString(), ""));
					}
				}

				System.out.println("d");
				// true selects the increment path of inputTodaySetText.
				inputTodaySetText(InputTodayEd.getText().toString(), true);

				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);


			}
		});
		
		

		
		// 오늘할당량입력 버튼 클릭 시.
		todayInputBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int myTreeKey = MethodTraceDumpList.nextValue();
				Map<String, Object> methodQueueVO = new HashMap<String, Object>();
				methodQueueVO.put("tree_key", myTreeKey);
				methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodQueueVO.put("start_timestamp", System.currentTimeMillis());
				methodQueueVO.put("tId", Thread.currentThread().getId());
				methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
				methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				System.out.println("d");
				try {
					MotionCollector.getInstance().putMotion(
							new MotionVO(System.currentTimeMillis(), this
									.getClass().getName(), "Click", "", view
									.getResources().getResourceEntryName(
											view.getId())));
				} catch (Exception e) {
					if (view instanceof TextView) {
						MotionCollector
								.getInstance()
								.putMotion(
										new MotionVO(
												System.currentTimeMillis(),
												this.getClass().getName(),
												"TextClick",
												((TextView) view).getText()
														.toString(), ""));
					}
				}

				System.out.println("d");
				// The connection is opened for every viewStatus; for 0 and 1 it is closed after
				// todayUpdate, and for 2 after beforeDayUpdate.
				dbHandler.open();
				String Str = InputTodayEd.getText().toString();
				int InputIntegerTodayAmount = 0;
				// Empty text or a lone "-" saves as 0, matching the check in afterTextChanged.
				if(!(Str.trim().equals("") || Str.trim().equals("-")))
					InputIntegerTodayAmount = Integer.parseInt(Str.trim());

				// Statuses 0 and 1 write with todayUpdate; status 2 keeps the connection open and
				// writes with beforeDayUpdate below instead.
				if(viewStatus != 2) {
                    dbHandler.todayUpdate(InputIntegerTodayAmount, taskId, false);
                    dbHandler.close();
                }
				
				// The dialog is dismissed first, and then the row at position is rebuilt through
				// getView with a null parent.
				if(viewStatus == 0) {	// 리스트 뷰용 Dialog
					CustomInputDialog.this.dismiss();
					adapter.getView(position, convertView, null);
					methodQueueVO.put("end_timestamp", System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(methodQueueVO);
					return;
				}
				else if(viewStatus == 1) {
					// The activity is finished and then started again with the intent given by the
					// caller, which reloads the screen after the write.
					CustomInputDialog.this.dismiss();
					SFactivity.finish();
					SFactivity.startActivity(intent);
					methodQueueVO.put("end_timestamp", System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(methodQueueVO);
					return;
				}
				else if(viewStatus == 2) {
					// nDay from the parameter map selects the day that beforeDayUpdate writes to.
					dbHandler.beforeDayUpdate(InputIntegerTodayAmount,taskId, nDay);
					dbHandler.close();
					CustomInputDialog.this.dismiss();
					Sactivity.finish();
					Sactivity.startActivity(intent);
					methodQueueVO.put("end_timestamp", System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(methodQueueVO);
					return;
				}
				// Reached only if viewStatus holds a value other than 0, 1 or 2.
				CustomInputDialog.this.dismiss();
				Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0448\ufffd\ufffd \u8adb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
				methodQueueVO.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodQueueVO);



			}
		});
	}

	
	// InputTodayEd의 값을 1 늘리거나 줄여 기입하는 메소드
	private void inputTodaySetText(String str, boolean plus) {

		// Steps the current text by one: empty text or "-" counts as 0, so "" with plus becomes
		// "1" and "-" with minus becomes "-1".
		int myTreeKey = MethodTraceDumpList.nextValue();
		Map<String, Object> methodQueueVO = new HashMap<String, Object>();
		methodQueueVO.put("tree_key", myTreeKey);
		methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodQueueVO.put("start_timestamp", System.currentTimeMillis());
		methodQueueVO.put("tId", Thread.currentThread().getId());
		methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
		methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		if(str.trim().equals("") || str.trim().equals("-"))
			str = "0";
		int num = Integer.parseInt(str.trim());
		if(plus) {
			num++;
			// The color is set before setText, and setText then fires afterTextChanged, which
			// checks and colors the value again; for example, with todayDoneAmount 0, pressing
			// minus on "0" gives "-1", and the listener resets it to "0" and shows the Toast.
			inputTodaySetTextColor(num);
			InputTodayEd.setText(Integer.toString(num));

			methodQueueVO.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodQueueVO);
			return;
		}
		num--;
		inputTodaySetTextColor(num);
		InputTodayEd.setText(Integer.toString(num));

		methodQueueVO.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodQueueVO);
	}
	
	
	// 인자값으로 받은 정수가 음수이면 빨간색으로 양수또는 0이면 녹색으로 inputTodayEd의 텍스트 컬러링
	private void inputTodaySetTextColor(int num) {

		// The color depends only on the sign: 0 and positive values are green and any negative
		// value is red.
		int myTreeKey = MethodTraceDumpList.nextValue();
		Map<String, Object> methodQueueVO = new HashMap<String, Object>();
		methodQueueVO.put("tree_key", myTreeKey);
		methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodQueueVO.put("start_timestamp", System.currentTimeMillis());
		methodQueueVO.put("tId", Thread.currentThread().getId());
		methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
		methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		if(num < 0) {
			InputTodayEd.setTextColor(Color.parseColor("#ff0000"));

			methodQueueVO.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodQueueVO);
			return;
		}
		InputTodayEd.setTextColor(Color.parseColor("#7bbb4b"));

		methodQueueVO.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodQueueVO);
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before setContentView, since Android rejects window
		// features once content has been added, and init must come after setContentView so that
		// its findViewById calls find the layout's views.
		int myTreeKey = MethodTraceDumpList.nextValue();
		Map<String, Object> methodQueueVO = new HashMap<String, Object>();
		methodQueueVO.put("tree_key", myTreeKey);
		methodQueueVO.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodQueueVO.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodQueueVO.put("start_timestamp", System.currentTimeMillis());
		methodQueueVO.put("tId", Thread.currentThread().getId());
		methodQueueVO.put("tLength", Thread.currentThread().getStackTrace().length);
		methodQueueVO.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_today_input);
        init();
		methodQueueVO.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodQueueVO);


    }
    
    

}
