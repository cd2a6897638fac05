/*
 * A chart fragment that plots per-day amounts for the record whose "id" long extra is on the host
 * activity's intent. onAttach creates the DBHandler, and onCreateView must run after it: it opens
 * the handler, reads the maximum done amount to scale the vertical axis, loads the series values
 * and closes the handler. The inner xAxis formatter turns domain positions 1 to 7 into labels for
 * the seven days before today. Each overridden method also records a timing entry in the shared
 * MethodTraceDumpList.
 */
package com.draradex.proto.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidplot.Plot;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.xy.XYPlot;
import com.androidplot.ui.YLayoutStyle;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.lib.Globallib;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class ChartView extends SherlockFragment {

	/*
	 * 그래프에 표시할 날짜를 계산할 변수
	 */
	int[] day;
	/**
	 * Today's day of month minus seven, recomputed in xAxis.format; zero or less means the
	 * seven-day window starts in the previous month.
	 */
	int detectMinusDay = 0;
	/**
	 * Today's day of month plus seven, compared in xAxis.format against the current month's last
	 * day.
	 */
	int detectPlusDay = 0;
	
	// 그래프 Plot Level
	Number[] series1Numbers = new Number[8];
	
	// DB 변수
	private DBHandler dbHandler = null;
	// 그래프의 최대치
	int maxDoneAmount = 0;

	// APR LEVELS 도메인
	private XYPlot aprLevelsPlot = null;
	private SimpleXYSeries aprLevelsSeries = null;
	
	/**
	 * Only allocates the seven-slot day buffer that xAxis.format refills on every call.
	 */
	public ChartView() {
		
		// 그래프에 사용될 7개 날짜를 계산하기 위한 변수
		day = new int[7];

	}	// 생성자 종료
	
	/**
	 * The DBHandler is built here, where the activity first arrives; onCreateView opens it before
	 * its queries.
	 */
	@Override
	public void onAttach(Activity activity) {
		// Each entry takes the next sequence value, the class and method names from stack frame 2,
		// the calling method from frame 3 as parent, the thread id, the stack depth and start and
		// end times in milliseconds; it is added to the shared list only when the method ends.
		int sequence$ = MethodTraceDumpList.nextValue();
		Map methodMap$ = new HashMap<>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		super.onAttach(activity);
		this.dbHandler = new DBHandler(activity);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}

	/**
	 * Opens dbHandler, so onAttach must already have run. Both queries use the intent's "id" long
	 * extra, which is 0 when the extra is absent.
	 */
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
		// DB 통신을 위한 open 
		dbHandler.open();
		
		/*
		 * Activity의 Intent를 받음
		 */		
		Intent intent = getActivity().getIntent();
		
		/*
		 *  id의 Max값을 가져옴 
		 */
		maxDoneAmount = dbHandler.getMaxDoneAmount(intent.getLongExtra("id", 0));

		View v = inflater.inflate(R.layout.activity_chart_view, container, false);

		/*
		 * 그래프 설정
		 */
		aprLevelsPlot = (XYPlot) v.findViewById(R.id.aprLevelsPlot);

		// 그래프 라인 제목 설정
		aprLevelsSeries = new SimpleXYSeries("\ufffd\ufffd\uae46\ub7ac\ufffd\ufffd\ufffd");
		// With implicit x values, the i-th number of the Y_VALS_ONLY model set below is drawn at x
		// = i, so the first value sits at x = 0, where xAxis gives an empty label.
		aprLevelsSeries.useImplicitXVals();
		aprLevelsPlot.addSeries(aprLevelsSeries, new LineAndPointFormatter(
				Globallib.hex2Rgb("#999999"),
				Globallib.hex2Rgb("#999999"), Color.TRANSPARENT,
				new PointLabelFormatter(Color.WHITE)));

		// Anchors the graph widget at the left edge, centred vertically.
		aprLevelsPlot.getGraphWidget().position(0,
				XLayoutStyle.ABSOLUTE_FROM_LEFT, 0, YLayoutStyle.RELATIVE_TO_CENTER,
				AnchorPosition.LEFT_MIDDLE);

		aprLevelsPlot.getBackgroundPaint().setColor(Color.WHITE);
		aprLevelsPlot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		aprLevelsPlot.getGraphWidget().getGridBackgroundPaint().setColor(
				Globallib.hex2Rgb("#E3E3E3"));
		aprLevelsPlot.setBorderStyle(Plot.BorderStyle.NONE, null,
				null);
		/* 축 한단계 간격 */
		aprLevelsPlot.setRangeStepValue(3);
		aprLevelsPlot.setDomainStepValue(15);
		/* 세로축 최대~최소 */
		if (maxDoneAmount < 10) {
			aprLevelsPlot.setRangeBoundaries(0, 10, BoundaryMode.FIXED);
		} else if (maxDoneAmount < 100) {
			aprLevelsPlot.setRangeBoundaries(0, 100, BoundaryMode.FIXED);
		} else {
			// Rounds up to the next hundred strictly above the maximum: 250 gives 0 to 300, and
			// exactly 300 gives 0 to 400.
			aprLevelsPlot.setRangeBoundaries(0, 100 * (1 + maxDoneAmount / 100),
					BoundaryMode.FIXED);
		}
		aprLevelsPlot.setTicksPerRangeLabel(1);
		aprLevelsPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		// Domain tick values pass through xAxis, which turns ticks 1 to 7 into day labels and
		// every other tick into an empty string.
		aprLevelsPlot.getGraphWidget().setDomainValueFormat(new xAxis());
		aprLevelsPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		aprLevelsPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(
				Color.BLACK);
		aprLevelsPlot.getGraphWidget().getDomainOriginLinePaint().setColor(
				Color.WHITE);
		aprLevelsPlot.getGraphWidget().getRangeOriginLinePaint().setColor(
				Color.WHITE);
		aprLevelsPlot.setDomainLabel("");
		aprLevelsPlot.getDomainLabelWidget().pack();
		aprLevelsPlot.setRangeLabel("");
		aprLevelsPlot.getRangeLabelWidget().pack();
		aprLevelsPlot.setGridPadding(-20, 15, (float) 15.0, 0);

		// 그래프에 PLOT할 LEVEL
		series1Numbers = dbHandler.showTaskAmountToChart(intent.getLongExtra("id", 0));
		aprLevelsSeries.setModel(Arrays.asList(series1Numbers),
				SimpleXYSeries.ArrayFormat.Y_VALS_ONLY);
		// The handler stays open only while this method runs; both queries finish before this
		// call.
		dbHandler.close();
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		return v;
	}

	/**
	 * X축의 날짜를 구하기 위한 형식지정 클래스
	 * 
	 * 7일 전 날짜가 1보다 작으면 지난달 마지막 날을 기준으로 날짜를 구하고,
	 * 날짜가 달의 마지막 날을 넘어가면 1일부터 다시 셈.
	 * 
	 * 모든 날짜 계산후 array안에 값을 index별로 담아서 Label을 지정해줌.
	 */
	private class xAxis extends Format {

		/**
		 * Rebuilt on every format call: index 0 is blank, and indexes 1 to 7 hold day[0] to
		 * day[6], each followed by the same suffix.
		 */
		public String[] Labels = null;

		@Override
		public Object parseObject(String string, ParsePosition position) {
			// Always returns null after recording a trace entry, so labels cannot be parsed back
			// into values.
			int sequence$ = MethodTraceDumpList.nextValue();
			Map methodMap$ = new HashMap<>();
			methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
			methodMap$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$);
			return null;
		}

		/**
		 * Recomputes the seven days before today on every call, stores them in the enclosing day
		 * array, then picks the label whose index is nearest the tick value.
		 */
		@Override
		public StringBuffer format(Object object, StringBuffer buffer,
				FieldPosition field) {
			int sequence$ = MethodTraceDumpList.nextValue();
			Map methodMap$ = new HashMap<>();
			methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
			Calendar calendar = Calendar.getInstance();
			// Both bounds come from today's day of month, so the labels follow the device date at
			// draw time.
			detectMinusDay= -7 + calendar.get(Calendar.DAY_OF_MONTH);
			detectPlusDay = 7 + calendar.get(Calendar.DAY_OF_MONTH);
				// 7일 전 날을 구함
				// 7일전 날짜가 1보다작으면 전달 포함
				if (detectMinusDay > 0 ) {
					// 7일뒤 날짜가 달의 마지막 날을 넘는 경우
					if(detectPlusDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
						// Today is at least the 8th and within seven days of month end. For
						// example, the 28th of a 30-day month gives minus 21 and plus 35, which is
						// over 30, so the days are 21 to 27; the reset to 1 applies only once a
						// value passes the month's last day.
						for (int i = 0; i < 7; i++) {
								day[i] = detectMinusDay++;
								if(detectMinusDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
									detectMinusDay = 1;
								}
							}
					}else{
						// Mid-month case: the 15th fills days 8 to 14.
						for (int i = 0; i < 7; i++) {
								day[i] = detectMinusDay++;
							}
					}
				} else {
					// Today is the 7th or earlier, so counting starts in the previous month. For
					// example, the 3rd after a 31-day month gives index 31 - 4 = 27 and the days
					// 27, 28, 29, 30, 31, 1, 2.
					calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
					int maximumDay = calendar
							.getActualMaximum(Calendar.DAY_OF_MONTH);
					int index = maximumDay + detectMinusDay;
					for (int i = 0; i < 7; i++) {
						day[i] = index++;
						if (index > maximumDay) {
							index = 1;
						}
					}
				}

			/*
			 * Label에 날짜지정
			 */
			Labels = new String[] { "", day[0] + "\ufffd\ufffd\ufffd", day[1] + "\ufffd\ufffd\ufffd", day[2] + "\ufffd\ufffd\ufffd",
					day[3] + "\ufffd\ufffd\ufffd", day[4] + "\ufffd\ufffd\ufffd", day[5] + "\ufffd\ufffd\ufffd", day[6] + "\ufffd\ufffd\ufffd" };

			// A tick gets a label only if it lies within 0.1 of a whole number below
			// Labels.length. For example, 2.05 rounds to 2 and shows day[1]'s label, while 2.3
			// shows nothing.
			float position = ((Number) object).floatValue();
			int intposition = Math.round(position);

			if (Labels != null) {
				if (Labels.length > intposition
						&& Math.abs(position - intposition) <= 0.1) {
					StringBuffer ret = new StringBuffer(Labels[intposition]);
					methodMap$.put("end_timestamp", System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(methodMap$);
					return ret;
					
				} else {					
					// Reached for ticks between whole numbers or at 8 and above, so those grid
					// lines stay unlabeled.
					StringBuffer ret = new StringBuffer("");
					methodMap$.put("end_timestamp", System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(methodMap$);
					return ret;
				}
			}
			StringBuffer ret = new StringBuffer("");
			methodMap$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$);
			return ret;
		} // format끝
	} // xAxis끝

}
