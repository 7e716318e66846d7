/*
 * Steps through a training plan one action at a time. onCreate reads the action list and the
 * course from the intent, wires the two buttons, and calls show, which renders the item at
 * position. The previous and next handlers only change position and then re-render, so position is
 * the one piece of shared state, and show keeps the buttons in step with it. Pressing next on the
 * last item ends the activity instead of advancing.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ActionListBean;
import com.ixvovan.ecartoon.bean.CourseListItem;

import java.util.List;

/**
 * 播放课程的训练方案：逐个显示动作 (extra "list" = List&lt;ActionListBean.ActionListItem&gt;，非空),
 * 标题为课程名 (extra "data" = CourseListItem)。上一个 / 下一个切换，最后一个动作后“完成”关闭页面。
 */
public class PlayPlanActivity extends BaseActivity {

    private List<ActionListBean.ActionListItem> list;
    /**
     * Zero-based index into list; both click handlers check it stays within 0..list.size()-1
     * before calling show.
     */
    private int position = 0;

    private ImageView image;
    private TextView tvIndex;
    private TextView tvName;
    private TextView tvDetail;
    private TextView tvDescr;
    private TextView tvRegard;
    private Button btnPrev;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_play);
        list = (List<ActionListBean.ActionListItem>) getIntent().getSerializableExtra("list");
        CourseListItem course = (CourseListItem) getIntent().getSerializableExtra("data");
        setTitle(course.getCourse());

        image = (ImageView) findViewById(R.id.image);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvDescr = (TextView) findViewById(R.id.tv_descr);
        tvRegard = (TextView) findViewById(R.id.tv_regard);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    show();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 actions, next advances while position is 0..3; at position 4 the else
                // branch shows the toast and finishes.
                if (position < list.size() - 1) {
                    position++;
                    show();
                } else {
                    showToast("训练完成");
                    finish();
                }
            }
        });
        show();
    }

    private void show() {
        ActionListBean.ActionListItem item = list.get(position);
        // The counter is one-based for display, e.g. position 0 of 5 actions shows "1/5".
        tvIndex.setText((position + 1) + "/" + list.size());
        tvDetail.setText(item.detail);
        tvName.setText(item.action.name);
        tvDescr.setText(item.action.descr);
        tvRegard.setText(item.action.regard);
        // The image URL is a fixed base path plus the action's image name; if loading fails, the
        // placeholder drawable is shown.
        Glide.with(getApplicationContext())
                .load("http://media.example/picture/" + item.action.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(image);
        // Disabling previous at index 0 mirrors the guard in its handler, and the next button
        // switches to the finish label on the last item, matching the else branch of its handler.
        btnPrev.setEnabled(position > 0);
        btnNext.setText(position < list.size() - 1 ? "下一个" : "完成");
    }
}
