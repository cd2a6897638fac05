/*
 * Binds a list of tasks to list rows, filling each row from the task_row layout and caching its
 * child views in a TaskIndexViewHolder kept as the row's tag. Each row's content depends on where
 * today falls against the task's start and end values: before the start, inside the range, or
 * after the end. Inside the range, DBHandler supplies today's done and expected amounts, which
 * drive a ProgressWheel in degrees out of 360 and the remaining or exceeded amount. The add button
 * on an in-range row opens a CustomInputDialog through CheckOnClick; on other rows it only shows a
 * toast. Every adapter method and click handler also records a timing entry in
 * MethodTraceDumpList.
 */
package com.draradex.proto.index;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.lib.Allot;
import com.draradex.proto.model.Task;
import com.draradex.proto.show.ProgressWheel;
import com.draradex.proto.view.CustomInputDialog;
import com.flurry.android.FlurryAgent;
import com.urqa.clientinterface.URQAController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.evnetlistener.ListItemOnClickFactory;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;

public class TaskIndexAdapter extends BaseAdapter {

    /**
     * Holds the caller's list directly, so changes the caller makes to it show up after the list
     * is next redrawn.
     */
    private List<Task> mTasks;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The inflater is fetched once here and reused for every new row in getView.
     */
    public TaskIndexAdapter(Context context, ArrayList<Task> tasks) {
        mContext = context;
        mTasks = tasks;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Each call records a map with a sequence key, the class and method names taken from stack
        // frame 2, the method name from frame 3 as parent, the thread id and stack depth, and
        // start and end times; the map is added to MethodTraceDumpList just before returning.
        int tree_key = MethodTraceDumpList.nextValue();
        Map tree_map = new HashMap<String, Object>();
        tree_map.put("tree_key", tree_key);
        tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        tree_map.put("start_timestamp", System.currentTimeMillis());

        tree_map.put("tId",Thread.currentThread().getId());
        tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
        tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

        // The result is computed before end_timestamp is stored, so the recorded span covers the
        // real work.
        int returnVal = mTasks.size();tree_map.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(tree_map);
        return returnVal;
    }

    @Override
    public Object getItem(int position) {
        int tree_key = MethodTraceDumpList.nextValue();
        Map tree_map = new HashMap<String, Object>();
        tree_map.put("tree_key", tree_key);
        tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        tree_map.put("start_timestamp", System.currentTimeMillis());

        tree_map.put("tId",Thread.currentThread().getId());
        tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
        tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

        // List.get throws IndexOutOfBoundsException for a position outside 0..size-1, and the
        // timing entry is then never added.
        Object returnVal = mTasks.get(position);tree_map.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(tree_map);
        return returnVal;
    }

    @Override
    public long getItemId(int position) {
        int tree_key = MethodTraceDumpList.nextValue();
        Map tree_map = new HashMap<String, Object>();
        tree_map.put("tree_key", tree_key);
        tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        tree_map.put("start_timestamp", System.currentTimeMillis());

        tree_map.put("tId",Thread.currentThread().getId());
        tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
        tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

        // The id is just the position, so ids change when the list is reordered or items are
        // removed.
        long returnVal = position;tree_map.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(tree_map);
        return returnVal;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int tree_key = MethodTraceDumpList.nextValue();
        Map tree_map = new HashMap<String, Object>();
        tree_map.put("tree_key", tree_key);
        tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        tree_map.put("start_timestamp", System.currentTimeMillis());

        tree_map.put("tId",Thread.currentThread().getId());
        tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
        tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

        TaskIndexViewHolder holder;
        // The task is read before any inflation, so a bad position fails before a row view is
        // created.
        final Task task = mTasks.get(position);


        // A database handle is opened for every row drawn and closed near the end of this method,
        // after the amounts have been read.
        DBHandler db = new DBHandler(mContext);
        db.open();

        // Rows are recycled: a new view is inflated and its children looked up only when the list
        // has no view to reuse; otherwise the holder stored in the tag is taken back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.task_row, parent, false);
            holder = new TaskIndexViewHolder();

            holder.addtoday_iv = (ImageView) convertView.findViewById(R.id.addtoday_iv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            holder.overjudge_tv = (TextView) convertView.findViewById(R.id.overjudge_tv);
            holder.taskIndexCircleGraph = (ProgressWheel) convertView.findViewById(R.id.taskIndexCircleGraph);
            convertView.setTag(holder);
        } else {
            holder = (TaskIndexViewHolder) convertView.getTag();
        }

        // A null task skips every setter, so a recycled row keeps whatever the previous task wrote
        // into it.
        if (task != null) {
            holder.title_tv.setText(task.getTitle());
            long startTime = task.getStartTime();
            long endTime = task.getEndTime();
            // Today is formatted with Allot.sdf and parsed as a number, then compared numerically
            // with the task's start and end values, so those values must use the same format for
            // the three branches below to be chosen correctly.
            long today = Long.parseLong(Allot.sdf.format(Calendar.getInstance().getTime()));

            // Not started yet: the wheel is cleared, the date text shows the day count from today
            // to the start, and the amount shows the task's whole range with no judgement text.
            if (today < startTime) {
                holder.taskIndexCircleGraph.setProgress(0);
                holder.taskIndexCircleGraph.setOverProgress(0);
                holder.taskIndexCircleGraph.setText("", -1);
                holder.date_tv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u6e72\uaccc\ufffd\ufffd\uf9de\ufffd "
                        + Allot.getDiffDayCount(String.valueOf(today), String.valueOf(startTime))
                        + "\ufffd\ufffd\ufffd \ufffd\ufffd\u2465\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                holder.amount_tv.setText(task.getRange()+"");
                holder.overjudge_tv.setText("");
                // The listener is wrapped by ListItemOnClickFactory together with the row position
                // and parent list before it is attached.
                holder.addtoday_iv.setOnClickListener(
                        ListItemOnClickFactory.newInstance(
                                new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        int tree_key = MethodTraceDumpList.nextValue();
                                        Map tree_map = new HashMap<String, Object>();
                                        tree_map.put("tree_key", tree_key);
                                        tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
                                        tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
                                        tree_map.put("start_timestamp", System.currentTimeMillis());

                                        tree_map.put("tId",Thread.currentThread().getId());
                                        tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
                                        tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

                                        System.out.println("d");
                                        try{
                                            String _motion_type = "Click";
                                            // The click is recorded under the clicked view's
                                            // resource entry name; if that lookup throws, for
                                            // example for a view with no id resource, a TextView
                                            // click is recorded with its text instead and any
                                            // other view is not recorded.
                                            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),_motion_type,"",v.getResources().getResourceEntryName(v.getId())));
                                        }catch(Exception e) {
                                            if(v instanceof TextView) {
                                                MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)v).getText().toString(),""));
                                            }
                                        }
                                        System.out.println("d");

                                        Toast.makeText(mContext,"\ufffd\ufffd\ufffd\uf9de\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\uf9de\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();tree_map.put("end_timestamp", System.currentTimeMillis());
                                        MethodTraceDumpList.getInstance().add(tree_map);
                                    }
                                }
                                ,position,parent));

            } else if (today >= startTime && today <= endTime) {
                int doneAmount = db.getTodayDoneAmount(task.getId());
                int expectAmount = db.getTodayExpectAmount(task.getId());

                // With nothing expected and nothing done, the wheel stays empty and the label
                // reads "0/0".
                if (expectAmount == 0 && doneAmount == 0) {
                    holder.taskIndexCircleGraph.setProgress(0);
                    holder.taskIndexCircleGraph.setText(doneAmount + "/" + expectAmount, -1);
                    holder.taskIndexCircleGraph.setOverProgress(0);
                } else if ((doneAmount != 0 && expectAmount != 0) || (doneAmount == 0 && expectAmount != 0)) {
                    try {
                        // doneAmount / expectAmount is integer division, so this holds only when
                        // done is at least expected: done 5 and expected 4 give 5/4 = 1, so 360 >=
                        // 360, the wheel is full and the overflow is 360 * (1 / 4) = 90 degrees.
                        if (360 * (doneAmount / expectAmount) >= 360) {
                            holder.taskIndexCircleGraph.setProgress(360);
                            holder.taskIndexCircleGraph.setOverProgress((int) (360 * ((float)(doneAmount - expectAmount) / (float) expectAmount)));
                            holder.taskIndexCircleGraph.setText(doneAmount + "/" + expectAmount, -1);
                        } else if (doneAmount == 0) {
                            holder.taskIndexCircleGraph.setProgress(0);
                            holder.taskIndexCircleGraph.setText(doneAmount + "/" + expectAmount, -1);
                            holder.taskIndexCircleGraph.setOverProgress(0);
                        } else {
                            holder.taskIndexCircleGraph.setProgress((int) (360 * ((float)doneAmount / (float) expectAmount)));
                            holder.taskIndexCircleGraph.setText(doneAmount + "/" + expectAmount, -1);
                            holder.taskIndexCircleGraph.setOverProgress(0);
                        }
                    } catch (ArithmeticException e) {
                        Log.d("TaskIndexActivity", "divided by zero.");
                    }
                } else if (expectAmount == 0 && doneAmount != 0) {
                    holder.taskIndexCircleGraph.setProgress((int)(360 * ((float)doneAmount / (float) 100)));
                    holder.taskIndexCircleGraph.setText(doneAmount + "/" + expectAmount, -1);
                    holder.taskIndexCircleGraph.setOverProgress(0);
                    // Integer division again means this fires only for done of at least 100: done
                    // 150 gives an overflow of 360 * (50 / 100) = 180 degrees.
                    if (360 * (doneAmount / 100) >= 360) {
                        holder.taskIndexCircleGraph.setOverProgress((int)(360 * (((float) doneAmount - 100) / (float) 100)));
                    }
                }

                // The row view and this adapter go to CheckOnClick, which passes them on to the
                // input dialog together with the task id and position.
                holder.addtoday_iv.setOnClickListener(ListItemOnClickFactory.newInstance(new CheckOnClick(task.getId(), position, convertView, this),position,parent));
                // The day count here runs from the start to today, the reverse of the count shown
                // before the start.
                holder.date_tv.setText((Allot.getDiffDayCount(String.valueOf(startTime), String.valueOf(today))) + "\ufffd\ufffd\uc1f1\u338f");

                // The gap is expected minus done for today: expected 5 and done 3 show 2 with the
                // first message, while done 7 gives -2, which is shown as 2 with the second
                // message; both are prefixed with the task's unit.
                int gap = expectAmount - doneAmount;
                if (gap >= 0) {
                    holder.amount_tv.setText(gap + "");
                    holder.overjudge_tv.setText(task.getUnit() + " \ufffd\ufffd\u2465\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                } else {
                    holder.amount_tv.setText((gap * -1) + "");
                    holder.overjudge_tv.setText(task.getUnit() + " \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                }
            } else if (today > endTime) {
                holder.taskIndexCircleGraph.setProgress(0);
                holder.taskIndexCircleGraph.setOverProgress(0);
                holder.taskIndexCircleGraph.setText("", -1);
                holder.date_tv.setText("\uf9cd\ufffd\u5a9b\ufffd\ufffd\ufffd\ufffd\uf9de\ufffd\u5a9b\ufffd \uf9de\ufffd\ufffd\ufffd\u044a\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                // getRange returns a boxed number, which is unboxed here for the subtraction.
                int range = task.getRange().intValue();
                int doneAmount = db.getDoneAmount(task.getId());
                db.close();

                // Range 100 and done 80 show 20 remaining; done of 100 or more shows 0 with the
                // completed message.
                int result = range - doneAmount;
                if (result > 0) {
                    holder.amount_tv.setText(result + "");
                    holder.overjudge_tv.setText("\u5a9b\ufffd \ufffd\ufffd\u2465\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                } else {
                    holder.amount_tv.setText("0");
                    holder.overjudge_tv.setText("\uf9cf\u2464\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.");
                }
                // On ended rows the add button only shows a toast and records the click; it opens
                // no dialog.
                holder.addtoday_iv.setOnClickListener(ListItemOnClickFactory.newInstance(
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                int tree_key = MethodTraceDumpList.nextValue();
                                Map tree_map = new HashMap<String, Object>();
                                tree_map.put("tree_key", tree_key);
                                tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
                                tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
                                tree_map.put("start_timestamp", System.currentTimeMillis());

                                tree_map.put("tId",Thread.currentThread().getId());
                                tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
                                tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

                                System.out.println("d");
                                try{
                                    String _motion_type = "Click";
                                    MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),_motion_type,"",v.getResources().getResourceEntryName(v.getId())));
                                }catch(Exception e) {
                                    if(v instanceof TextView) {
                                        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)v).getText().toString(),""));
                                    }
                                }
                                System.out.println("d");

                                Toast.makeText(mContext,"\uf9cd\ufffd\u5a9b\ufffd\ufffd\ufffd\ufffd\uf9de\ufffd\u5a9b\ufffd \uf9de\ufffd\ufffd\ufffd\u044a\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();tree_map.put("end_timestamp", System.currentTimeMillis());
                                MethodTraceDumpList.getInstance().add(tree_map);
                            }
                        }
                        ,position,parent));
                holder.addtoday_iv.setOnClickListener(ListItemOnClickFactory.newInstance(
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                int tree_key = MethodTraceDumpList.nextValue();
                                Map tree_map = new HashMap<String, Object>();
                                tree_map.put("tree_key", tree_key);
                                tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
                                tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
                                tree_map.put("start_timestamp", System.currentTimeMillis());

                                tree_map.put("tId",Thread.currentThread().getId());
                                tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
                                tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());

                                System.out.println("d");
                                try{
                                    String _motion_type = "Click";
                                    MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),_motion_type,"",v.getResources().getResourceEntryName(v.getId())));
                                }catch(Exception e) {
                                    if(v instanceof TextView) {
                                        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)v).getText().toString(),""));
                                    }
                                }
                                System.out.println("d");

                                Toast.makeText(mContext,"\uf9cd\ufffd\u5a9b\ufffd\ufffd\ufffd\ufffd\uf9de\ufffd\u5a9b\ufffd \uf9de\ufffd\ufffd\ufffd\u044a\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();tree_map.put("end_timestamp", System.currentTimeMillis());
                                MethodTraceDumpList.getInstance().add(tree_map);
                            }
                        }
                        ,position,parent));
            }
        }
        // Closes the handle opened at the top for every branch, including the case of a null task.
        db.close();
        // The end time is stored only after all row binding and the database work are done, so the
        // recorded span covers both.
        tree_map.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(tree_map);
        return convertView;
    }

    //check에 따른 event
    public class CheckOnClick implements OnClickListener {

        /**
         * Snapshot of the row taken when getView attached this listener; a recycled row gets a new
         * listener the next time it is bound.
         */
        private long taskId;
        private int position;
        private View convertView;
        private BaseAdapter adapter;

        /**
         * Stores the values as given; the adapter is passed in, rather than read from the outer
         * instance, so the dialog receives it as a plain BaseAdapter.
         */
        public CheckOnClick(long taskId, int position, View convertView, BaseAdapter adapter) {
            this.taskId = taskId;
            this.position = position;
            this.convertView = convertView;
            this.adapter = adapter;
        }

        /**
         * A tap logs a "Task Index Check" analytics event and an error-report breadcrumb, then
         * opens the input dialog for this task.
         */
        @Override
        public void onClick(View v) {
            int tree_key = MethodTraceDumpList.nextValue();
            Map tree_map = new HashMap<String, Object>();
            tree_map.put("tree_key", tree_key);
            tree_map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            tree_map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            tree_map.put("start_timestamp", System.currentTimeMillis());

            tree_map.put("tId",Thread.currentThread().getId());
            tree_map.put("tLength",Thread.currentThread().getStackTrace().length);
            tree_map.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
            System.out.println("d");
            try{
                String _motion_type = "Click";
                // Same click recording as the other listeners, falling back to the TextView text
                // when the resource name lookup throws.
                MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),_motion_type,"",v.getResources().getResourceEntryName(v.getId())));
            }catch(Exception e) {
                if(v instanceof TextView) {
                    MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)v).getText().toString(),""));
                }
            }
            System.out.println("d");

            FlurryAgent.logEvent("Task Index Check");
            URQAController.leaveBreadcrumb();

            // The dialog gets everything through this map, so the key names and value types here,
            // such as a long taskId and an int position, are exactly what it receives; mContext is
            // the outer adapter's context.
            HashMap<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("context", mContext);
            parameterMap.put("taskId", taskId);
            parameterMap.put("convertView", convertView);
            parameterMap.put("position", position);
            parameterMap.put("adapter", adapter);

            // The timing entry is completed only after show() returns, so it covers building and
            // showing the dialog.
            new CustomInputDialog(parameterMap).show();tree_map.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(tree_map);
        }

    }
}
