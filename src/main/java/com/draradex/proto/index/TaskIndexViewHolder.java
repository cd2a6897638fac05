package com.draradex.proto.index;

import android.widget.ImageView;
import android.widget.TextView;

import com.draradex.proto.show.ProgressWheel;

/**
 * The views of one task_row, looked up once by TaskIndexAdapter and kept in the row's tag.
 */
class TaskIndexViewHolder {
    ImageView addtoday_iv;
    TextView title_tv;
    TextView date_tv;
    TextView amount_tv;
    TextView overjudge_tv;
    /**
     * The row's ring; it keeps its last progress, over-progress and text until they are set again.
     */
    ProgressWheel taskIndexCircleGraph;
}
