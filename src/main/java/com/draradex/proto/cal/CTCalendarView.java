/*
 * Shows one task's progress as a month grid: makeCalendardata fills two parallel lists, daylist
 * with the label of each cell and actlist with each cell's text or a "p"/"n" marker, then
 * makeCalendar turns them into Oneday views in a TableLayout and queries DBHandler for each day of
 * the shown month to colour that cell and set its count. initialize must run first, because it
 * sets the content view, the two calendars and aDateTxt that the builders read. The month buttons
 * and gotoToday move iYear/iMonth and rebuild, and a long press on a cell opens CustomInputDialog.
 * previousNum is shared state that rendering counts up, so it must be zero before each build. Most
 * methods record a timing map to MethodTraceDumpList, and key presses and clicks are also reported
 * to MotionCollector.
 */
package com.draradex.proto.cal;

import static com.draradex.proto.lib.Allot.sdf;
import static com.draradex.proto.lib.Globallib.hex2Rgb;
import static com.draradex.proto.lib.Globallib.setActionbar;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.view.CustomInputDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;

public class CTCalendarView extends SherlockActivity implements View.OnClickListener {

    /**
     * Label showing the displayed year and month as "yyyy.MM"; it is found in initialize and
     * written by printDate.
     */
    TextView aDateTxt;
    /**
     * Used to find the month's length and, for the leading cells, the previous month's length;
     * makeCalendardata leaves it set to the previous month when the month does not start on
     * Sunday.
     */
    private GregorianCalendar mGcal;
    /**
     * Set to the first of the shown month so that its DAY_OF_WEEK gives the column of day 1.
     */
    private Calendar mRightNow;
    /**
     * Parallel to actlist: index i of both lists describes grid cell i, and the first seven
     * entries are the weekday header row.
     */
    ArrayList<String> daylist;
    ArrayList<String> actlist;
    /**
     * Result of the last DBHandler.showTaskAmountToCalendar call. makeCalendar compares indices 0
     * and 1 numerically and appends index 2 to the cell text.
     */
    String[] taskAmount = null;
    private DBHandler dbHandler = new DBHandler(
            CTCalendarView.this);
    /**
     * Number of previous-month cells seen so far in the current render. It turns a cell index into
     * a day of the month, so it must be reset to 0 before each rebuild.
     */
    int previousNum = 0;
    private int mStartDayOfWeek;
    private int mMaxDay;
    private int iYear = 0;
    private int iMonth = 0;
    long taskId = 0;
    /**
     * Hold the screen size at first and then the computed cell width and height.
     */
    private int mOnedayWidth = 0;
    private int mOnedayHeight = 0;
    private int mDayCnt;
    /**
     * Last date built as a yyyyMMdd string; both makeCalendar and the long-click handler overwrite
     * it.
     */
    private String nowDay = null;

    /**
     * Reports BACK, MENU and the two volume keys on key-down only, then defers to the superclass,
     * whose result is returned unchanged. Any other key or action is passed through without a
     * report.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        // The method and the parent are taken from fixed stack-trace positions, the parent being
        // one frame deeper than the frame recorded as the method.
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                MotionCollector.getInstance().putMotion(new MotionVO(
                        System.currentTimeMillis(), this.getClass().getName(),
                        "BackButton", "", ""));
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                MotionCollector.getInstance().putMotion(new MotionVO(
                        System.currentTimeMillis(), this.getClass().getName(),
                        "MenuButton", "", ""));
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                MotionCollector.getInstance().putMotion(new MotionVO(
                        System.currentTimeMillis(), this.getClass().getName(),
                        "VolumeUp", "", ""));
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                MotionCollector.getInstance().putMotion(new MotionVO(
                        System.currentTimeMillis(), this.getClass().getName(),
                        "VolumeDown", "", ""));
            }
        }
        boolean val = super.onKeyDown(keyCode, event);
        // The end time is taken after the superclass call, so the recorded span includes it.
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
        return val;
    }

    /**
     * Renders daylist/actlist as rows of seven Oneday cells. It must be called only after
     * makeCalendardata has filled both lists and set iYear/iMonth. Header cells get only styling.
     * Cells marked "p"/"n" are greyed, given the adjacent month and have their marker cleared.
     * Other cells have their task amounts fetched from the database for colouring.
     */
    private void makeCalendar(long taskId) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        Oneday[] mOneday;
        // One view per list entry; the array is also handed to every cell's listeners, which index
        // it by view id.
        mOneday = new Oneday[daylist.size()];
        Calendar todayCal = Calendar.getInstance();
        TableRow tableRow;
        mDayCnt = 0;
        TableLayout mbaseLayout = (TableLayout) findViewById(R.id.tl_calendar_monthly);
        mbaseLayout.removeAllViews();
        int rowCount = 0;

        // daylist always holds 7 header cells plus 35 or 42 day cells, so a size above 42 means 49
        // cells: the header and six week rows. Otherwise it is 42 cells: the header and five week
        // rows.
        if (daylist.size() > 42) {
            rowCount = 7;
        } else {
            rowCount = 6;
        }

        mOnedayWidth = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();

        mOnedayHeight = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();

        // In portrait 100 pixels are taken off the height. In landscape the width is used as the
        // height, so the cells are sized as if the screen were square.
        if (mOnedayHeight >= mOnedayWidth) {
            mOnedayHeight = mOnedayHeight - 100;
        } else {
            mOnedayHeight = mOnedayWidth;
        }

        // The usable height is shared by the week rows plus the header, less 10. For example, a
        // 1080x1920 portrait screen with the layout top at 0 and 7 rows gives (1820 - 0) / 8 - 10
        // = 217 pixels per cell, and the width line below gives 1080 / 7 + 1 = 155.
        mOnedayHeight = (mOnedayHeight - mbaseLayout.getTop())
                / (rowCount + 1) - 10;

        mOnedayWidth = (mOnedayWidth / 7) + 1;

        int i, lastIndex;
        lastIndex = daylist.size() - 1;
        for (int j = 1; j <= rowCount; j++) {

            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            for (i = 1; i <= 7; i++) {
                mOneday[mDayCnt] = new Oneday(this.getApplicationContext());
                // Column colour by position in the week: index 0 of each row is Sunday and index 6
                // is Saturday, matching the header order built in makeCalendardata.
                if (mDayCnt % 7 == 0) {
                    mOneday[mDayCnt].setTextDayColor(hex2Rgb("#FF005C"));
                } else if (mDayCnt % 7 == 6) {
                    mOneday[mDayCnt].setTextDayColor(hex2Rgb("#0069D1"));
                } else {
                    mOneday[mDayCnt].setTextDayColor(hex2Rgb("#606060"));
                }

                // The first seven cells form the header row: dark background, white text and a
                // fixed height of 35, with no day, month or listeners.
                if (mDayCnt >= 0 && mDayCnt < 7) {
                    mOneday[mDayCnt].setBgDayPaint(hex2Rgb("#292D33"));
                    mOneday[mDayCnt].setTextDayTopPadding(8);
                    mOneday[mDayCnt].setTextDayColor(Color.WHITE);
                    mOneday[mDayCnt].setTextDaySize(20);

                    mOneday[mDayCnt].setLayoutParams(new LayoutParams(
                            mOnedayWidth, 35));
                    mOneday[mDayCnt].isToday = false;

                } else {
                    mOneday[mDayCnt].isToday = false;
                    // Calendar's DAY_OF_WEEK numbering, where column 0 is 1 (SUNDAY).
                    mOneday[mDayCnt].setDayOfWeek((mDayCnt % 7) + 1);
                    mOneday[mDayCnt].setDay(Integer.valueOf(daylist
                            .get(mDayCnt)));
                    mOneday[mDayCnt].setTextActcntSize(14);
                    mOneday[mDayCnt].setTextActcntColor(Color.BLACK);
                    mOneday[mDayCnt].setTextActcntTopPadding(18);
                    mOneday[mDayCnt].setTextActcntLeftPadding(-10);
                    mOneday[mDayCnt].setBgTodayPaint(Color.WHITE);

                    mOneday[mDayCnt].setLayoutParams(new LayoutParams(
                            mOnedayWidth, mOnedayHeight));

                    if (rowCount == 6) {
                        mOneday[mDayCnt].setTextDayTopPadding(-20);
                    } else {
                        mOneday[mDayCnt].setTextDayTopPadding(-15);
                    }

                    mOneday[mDayCnt].setTextDayLeftPadding(-10);

                    // A leading cell from the previous month. The marker is cleared so no count
                    // text is drawn, and previousNum is counted up so that later cells can compute
                    // their day of the month.
                    if (actlist.get(mDayCnt).equals("p")) {
                        actlist.set(mDayCnt, "");
                        mOneday[mDayCnt].setTextDaySize(24);
                        mOneday[mDayCnt].setTextDayColor(hex2Rgb("#BFBFBF"));
                        if (rowCount == 6) {
                            mOneday[mDayCnt].setTextDayTopPadding(-20);
                        } else {
                            mOneday[mDayCnt].setTextDayTopPadding(-15);
                        }

                        mOneday[mDayCnt].setTextDayLeftPadding(-10);
                        ++previousNum;
                        // The previous month of January wraps to December of the year before.
                        if((iMonth-1) < Calendar.JANUARY) {
                            mOneday[mDayCnt].setMonth(Calendar.DECEMBER);
                            mOneday[mDayCnt].setYear(iYear - 1);
                        }
                        else {
                            mOneday[mDayCnt].setMonth(iMonth - 1);
                            mOneday[mDayCnt].setYear(iYear);
                        }
                    } else if (actlist.get(mDayCnt).equals("n")) {
                        actlist.set(mDayCnt, "");
                        mOneday[mDayCnt].setTextDaySize(24);
                        mOneday[mDayCnt].setTextDayColor(hex2Rgb("#BFBFBF"));
                        if (rowCount == 6) {
                            mOneday[mDayCnt].setTextDayTopPadding(-20);
                        } else {
                            mOneday[mDayCnt].setTextDayTopPadding(-15);
                        }
                        mOneday[mDayCnt].setTextDayLeftPadding(-10);
                        // The next month of December wraps to January of the year after.
                        if((iMonth+1) > Calendar.DECEMBER) {
                            mOneday[mDayCnt].setMonth(Calendar.JANUARY);
                            mOneday[mDayCnt].setYear(iYear+1);
                        }
                        else {
                            mOneday[mDayCnt].setMonth(iMonth+1);
                            mOneday[mDayCnt].setYear(iYear);
                        }
                    } else {
                        mOneday[mDayCnt].setTextDaySize(24);
                        mOneday[mDayCnt].setYear(iYear);
                        mOneday[mDayCnt].setMonth(iMonth);
                        if (rowCount == 6) {
                            mOneday[mDayCnt].setActListRectHeight(70);
                        } else {
                            mOneday[mDayCnt].setActListRectHeight(60);
                        }

                        dbHandler.open();
                        String month = String.valueOf(iMonth + 1);
                        // Converts the cell index into the day of the month by dropping the 7
                        // header cells and the leading cells. For example, a month starting on
                        // Wednesday has 3 leading cells at indices 7 to 9, so index 10 gives (10 -
                        // 7) + 1 - 3 = 1.
                        String day = String.valueOf((mDayCnt - 7) + 1 - previousNum);

                        // Month and day are zero-padded so that nowDay is always an 8-digit
                        // yyyyMMdd number that compares correctly as an integer.
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }

                        nowDay = String.valueOf(iYear) + month
                                + day;
                        Log.d("nowDay", nowDay);
                        taskAmount = dbHandler.showTaskAmountToCalendar(taskId,
                                Integer.parseInt(nowDay));
                        // With no row from the database, the cell keeps its default look and is
                        // never marked as today.
                        if (taskAmount != null) {
                            // When index 1 is 0, the cell is shaded and shows index 0 only if the
                            // date lies within the task's start and end times; otherwise it stays
                            // blank.
                            if (Integer.parseInt(taskAmount[1]) == 0) {
                                if (Integer.parseInt(nowDay) >= dbHandler.getTask(taskId).getStartTime()
                                        && Integer.parseInt(nowDay) <= dbHandler.getTask(taskId).getEndTime()) {
                                    mOneday[mDayCnt].setBgActcntPaint(hex2Rgb("#DDDDDD"));
                                    actlist.set(mDayCnt,
                                            taskAmount[0] + taskAmount[2]);
                                }
                            } else if (Integer.parseInt(nowDay) > Integer
                                    .parseInt(sdf.format(Calendar.getInstance()
                                                    .getTime()))) {
                                mOneday[mDayCnt].setBgActcntPaint(hex2Rgb("#DDDDDD"));
                                if (Integer.parseInt(taskAmount[1]) < 0) {
                                    actlist.set(mDayCnt, "0"
                                            + taskAmount[2]);
                                } else {
                                    actlist.set(mDayCnt,
                                            taskAmount[1]
                                                    + taskAmount[2]);
                                }

                            } else if (Integer.parseInt(taskAmount[0]) < Integer
                                    .parseInt(taskAmount[1])) {
                                mOneday[mDayCnt].setBgActcntPaint(hex2Rgb("#EFEF3A"));
                                actlist.set(mDayCnt,
                                        taskAmount[0]
                                                + taskAmount[2]);
                            } else if (Integer.parseInt(taskAmount[0]) > Integer
                                    .parseInt(taskAmount[1])) {
                                mOneday[mDayCnt].setBgActcntPaint(hex2Rgb("#008EEF"));
                                actlist.set(mDayCnt,
                                        taskAmount[0]
                                                + taskAmount[2]);
                            } else if (Integer.parseInt(taskAmount[0]) == Integer
                                    .parseInt(taskAmount[1])) {
                                mOneday[mDayCnt].setBgActcntPaint(hex2Rgb("#5AD128"));
                                actlist.set(mDayCnt,
                                        taskAmount[0]
                                                + taskAmount[2]);
                            }
                            // Today's cell is highlighted only when the database returned a row
                            // for it.
                            if (mOneday[mDayCnt].getDay() == todayCal
                                    .get(Calendar.DAY_OF_MONTH)
                                    && mOneday[mDayCnt].getMonth() == todayCal
                                    .get(Calendar.MONTH)
                                    && mOneday[mDayCnt].getYear() == todayCal
                                    .get(Calendar.YEAR)) {
                                mOneday[mDayCnt].isToday = true;
                                mOneday[mDayCnt].setBgTodayPaint(Color.GRAY);
                                mOneday[mDayCnt].invalidate();

                            }
                        }
                        dbHandler.close();
                    }
                    // Only day cells get listeners. The year and month are captured now, so a long
                    // press uses the month being rendered.
                    mOneday[mDayCnt]
                            .setOnLongClickListener(new CheckOnLongClick(
                                    mOneday, taskId, iYear, iMonth, this));
                    mOneday[mDayCnt].setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent me) {
                            int sequence = MethodTraceDumpList.nextValue();
                            Map<String, Object> methodMap = new HashMap<String, Object>();
                            methodMap.put("tree_key", sequence);
                            methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
                            methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
                            methodMap.put("start_timestamp", System.currentTimeMillis());
                            methodMap.put("tId", Thread.currentThread().getId());
                            methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
                            methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                            // The view id is the cell index set below, which makes view.getId() a
                            // valid index into mOneday. Returning false leaves the touch
                            // unconsumed, so long presses still fire.
                            if (mOneday[view.getId()].getTextDay() != "") {
                                me.getAction();
                            }
                            methodMap.put("end_timestamp", System.currentTimeMillis());
                            MethodTraceDumpList.getInstance().add(methodMap);
                            return false;
                        }
                    });
                }
                // Runs for header and day cells alike; for "p"/"n" cells the cleared marker means
                // an empty count text.
                mOneday[mDayCnt].setTextDay(daylist.get(mDayCnt));
                mOneday[mDayCnt]
                        .setTextActCnt(actlist.get(mDayCnt));
                // The id doubles as the index used by both listeners to find this cell in mOneday.
                mOneday[mDayCnt].setId(mDayCnt);
                mOneday[mDayCnt].invalidate();
                tableRow.addView(mOneday[mDayCnt]);
                // Stops at the final list entry without advancing mDayCnt; because the lists hold
                // 42 or 49 entries, this is always the last cell of the last row.
                if (lastIndex == mDayCnt)
                    break;
                mDayCnt++;
            }

            mbaseLayout.addView(tableRow, new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * Only records a trace entry; the Oneday argument is not used.
     */
    protected void onTouched(Oneday item) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * Jumps to the current month. previousNum is reset first because makeCalendar counts leading
     * cells up from it.
     */
    public void gotoToday() {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        Calendar cal = Calendar.getInstance();
        iYear = cal.get(Calendar.YEAR);
        iMonth = cal.get(Calendar.MONTH);
        previousNum = 0;
        makeCalendardata(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), taskId);
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * Fills daylist/actlist for the given zero-based month and then renders them. The lists are
     * reused and cleared on each call, and the header row is always added first. Requires
     * mRightNow, mGcal and aDateTxt from initialize.
     */
    private void makeCalendardata(int year, int month, long taskId) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // 전달받은 일자(월) 셋팅
        printDate(String.valueOf(year), String.valueOf(month + 1));

        // 날짜 초기화
        mRightNow.set(year, month, 1);

        // mMaxDay is read from mGcal before mGcal is moved to the previous month below.
        mGcal.set(year, month, 1);
        mStartDayOfWeek = mRightNow.get(Calendar.DAY_OF_WEEK);
        mMaxDay = mGcal.getActualMaximum(Calendar.DATE);
        // 요일,(요일별) 일자 리스트 초기화
        if (daylist == null) {
            daylist = new ArrayList<String>();
        }
        daylist.clear();

        if (actlist == null) {
            actlist = new ArrayList<String>();
        }
        actlist.clear();

        // Header labels in Sunday-first order, matching the column colouring in makeCalendar.
        final String strsun = "일", strmon = "월", strtue = "화", strwed = "수", strthu = "목", strfri = "금", strsat = "토";

        daylist.add(strsun);
        actlist.add("");
        daylist.add(strmon);
        actlist.add("");
        daylist.add(strtue);
        actlist.add("");
        daylist.add(strwed);
        actlist.add("");
        daylist.add(strthu);
        actlist.add("");
        daylist.add(strfri);
        actlist.add("");
        daylist.add(strsat);
        actlist.add("");

        // A Sunday start needs no leading cells from the previous month.
        if (mStartDayOfWeek != Calendar.SUNDAY) {
            // 해당월의 1일이 어느 요일에 있는지 파악하여 앞쪽 공백 생성
            mGcal.set(year, (month - 1), 1);
            // Previous-month cells are listed oldest first. For example, a 30-day previous month
            // gives k = 32, and a Wednesday start (4) runs i = 4, 3, 2, giving 28, 29, 30. A month
            // of -1 for January is normalised by the lenient calendar to December of the previous
            // year.
            int k = mGcal.getActualMaximum(Calendar.DATE) + 2;
            for (int i = mStartDayOfWeek; i > 1; i--) {
                daylist.add(Integer.toString((k - i)));
                actlist.add("p");
            }
        }

        // 위에서 구해온 해당월의 최대일수만큼 루핑
        for (int day = 1; day <= mMaxDay; day++) {
            daylist.add(Integer.toString(day));
            actlist.add("");
        }

        // Number of leading plus current-month cells. The trailing "n" cells pad the total to 35
        // (five weeks) or 42 (six weeks). For example, a 31-day month starting on Saturday has 6 +
        // 31 = 37 cells, so 5 next-month days are added to reach 42.
        int cntbase = ((-1) + mStartDayOfWeek + mMaxDay);
        int closecnt = 0;

        if (cntbase > 35) {
            closecnt = 42 - cntbase;
        } else {
            closecnt = 35 - cntbase;
        }

        if (closecnt != 0) {
            for (int day = 1; day <= closecnt; day++) {
                daylist.add(Integer.toString(day));
                actlist.add("n");
            }
        }
        makeCalendar(taskId); // 달력을 만들고
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * The month arrives one-based as a string, so "3" becomes "yyyy.03".
     */
    private void printDate(String year, String month) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // 날자로부터 년과 월 구분하여 화면에 출력
        if (month.length() == 1) {
            this.aDateTxt.setText(year + "." + "0" + month);
        } else {
            this.aDateTxt.setText(year + "." + month);
        }
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * Any value below 10 gets a leading "0", so 7 gives "07"; negative numbers are prefixed as
     * well.
     */
    protected String doubleString(int num) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        String val;
        if (num < 10) {
            val = "0" + String.valueOf(num);
        } else
            val = String.valueOf(num);
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
        return val;
    }

    /**
     * Must run before any other method here: it sets the content view before the findViewById
     * calls, creates both calendars, starts on the current month and builds the first grid. It
     * records no trace entry.
     */
    protected void initialize(long taskId) {
        setContentView(R.layout.activity_calendar);
        this.taskId = taskId;

        setActionbar(getSupportActionBar(), this);

        mRightNow = Calendar.getInstance();
        mGcal = new GregorianCalendar();
        iYear = mRightNow.get(Calendar.YEAR);
        iMonth = mRightNow.get(Calendar.MONTH);

        Button mbtnprevmonth = (Button) findViewById(R.id.btn_calendar_prevmonth);
        mbtnprevmonth.setOnClickListener(this);
        Button mbtnnextmonth = (Button) findViewById(R.id.btn_calendar_nextmonth);
        mbtnnextmonth.setOnClickListener(this);
        aDateTxt = (TextView) findViewById(R.id.CalendarMonthTxt);

        makeCalendardata(iYear, iMonth, taskId);
    }

    @Override
    public void onClick(View v) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The click is reported by the view's resource entry name. If that lookup throws, for
        // example for a view without a resource name, TextViews are reported by their text
        // instead.
        System.out.println("d");
        try {
            MotionCollector.getInstance().putMotion(new MotionVO(
                    System.currentTimeMillis(), this.getClass().getName(),
                    "Click", "", v.getResources().getResourceEntryName(
                    v.getId())));
        } catch (Exception e) {
            if (v instanceof TextView) {
                MotionCollector.getInstance().putMotion(
                        new MotionVO(System.currentTimeMillis(), this
                                .getClass().getName(), "TextClick",
                                ((TextView) v).getText().toString(), ""));
            }
        }
        System.out.println("d");

        // Only the two month buttons are handled; other ids fall through. Each case wraps the year
        // at the month boundary, resets previousNum and rebuilds.
        switch (v.getId()) {
            case R.id.btn_calendar_prevmonth:
                if (iMonth == Calendar.JANUARY) {
                    iYear--;
                    iMonth = Calendar.DECEMBER;
                } else {
                    iMonth--;
                }
                previousNum = 0;
                makeCalendardata(iYear, iMonth, taskId);
                break;
            case R.id.btn_calendar_nextmonth:
                if (iMonth == Calendar.DECEMBER) {
                    iYear++;
                    iMonth = Calendar.JANUARY;
                } else {
                    iMonth++;
                }
                previousNum = 0;
                makeCalendardata(iYear, iMonth, taskId);
                break;
        }
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
    }

    /**
     * Long-press handler shared by every day cell of one render. It keeps the year, month and task
     * captured when the grid was built, plus the cell array for finding the pressed cell by view
     * id.
     */
    public class CheckOnLongClick implements View.OnLongClickListener {

        private Oneday[] oneday;
        private long taskId;
        private int iYear;
        private int iMonth;
        private SherlockActivity activity;

        public CheckOnLongClick(Oneday[] oneday, long taskId, int iYear,
                                int iMonth, SherlockActivity activity) {
            this.taskId = taskId;
            this.oneday = oneday;
            this.iYear = iYear;
            this.iMonth = iMonth;
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View view) {
            int sequence = MethodTraceDumpList.nextValue();
            Map<String, Object> methodMap = new HashMap<String, Object>();
            methodMap.put("tree_key", sequence);
            methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            methodMap.put("start_timestamp", System.currentTimeMillis());
            methodMap.put("tId", Thread.currentThread().getId());
            methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
            methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            dbHandler.open();
            String mon = String.valueOf(iMonth + 1);
            String hangmokday = oneday[view.getId()].getTextDay();

            if (mon.length() == 1) {
                mon = "0" + mon;
            }

            // Pads single-digit days so that the 8-digit integer compares correctly with today's
            // sdf-formatted value.
            if (hangmokday.length() == 1) {
                hangmokday = "0" + hangmokday;
            }
            nowDay = String.valueOf(iYear) + mon
                    + hangmokday;

            int intNowDay = Integer.parseInt(nowDay);

            // Previous- and next-month cells had their markers cleared to empty text, so they
            // always take the toast path.
            if (intNowDay <= Integer.parseInt(sdf.format(Calendar
                    .getInstance().getTime()))
                    && oneday[view.getId()].getTextActCnt().length() != 0) {

                taskAmount = dbHandler
                        .showTaskAmountToCalendar(taskId, intNowDay);
                dbHandler.close();

                // Parameters handed to CustomInputDialog, including the amount at index 0 and the
                // yyyyMMdd date as an integer.
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("context", CTCalendarView.this);
                hashMap.put("taskId", taskId);
                hashMap.put("intent", getIntent());
                hashMap.put("doneTaskAmount", taskAmount[0]);
                hashMap.put("nDay", intNowDay);
                hashMap.put("Sactivity", activity);

                CustomInputDialog dialog = new CustomInputDialog(hashMap);
                Log.d("expect_amount", taskAmount[1]);
                Log.d("done_amount", taskAmount[0]);
                dialog.show();
            } else {
                dbHandler.close();
                Toast.makeText(view.getContext(),
                        "이전 날짜 또는 할당된 날짜만 수정이 가능합니다.", Toast.LENGTH_SHORT).show();
            }
            methodMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(methodMap);
            return false;
        }
    }

    /**
     * Returns true when curday's date is strictly before today's date moved by addDays. For
     * example, today on day 10 with addDays 3 gives day 13, so a curday of day 12 is inside and
     * day 13 is not. Calendar.add carries the sum across month and year ends.
     */
    protected boolean isInside(final Oneday curday, final Oneday today,
                               final int addDays) {
        int sequence = MethodTraceDumpList.nextValue();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put("tree_key", sequence);
        methodMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        methodMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        methodMap.put("start_timestamp", System.currentTimeMillis());
        methodMap.put("tId", Thread.currentThread().getId());
        methodMap.put("tLength", Thread.currentThread().getStackTrace().length);
        methodMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Both calendars keep the current time of day from getInstance, so only the set year,
        // month and day decide the comparison apart from milliseconds between the two calls.
        final Calendar startCal = Calendar.getInstance();
        startCal.set(today.getYear(), today.getMonth(), today.getDay());
        startCal.add(Calendar.DAY_OF_MONTH, addDays);
        final Calendar cur = Calendar.getInstance();
        cur.set(curday.getYear(), curday.getMonth(), curday.getDay());
        if (cur.getTimeInMillis() < startCal.getTimeInMillis()) {
            methodMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(methodMap);
            return true;
        }
        methodMap.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodMap);
        return false;
    }
}
