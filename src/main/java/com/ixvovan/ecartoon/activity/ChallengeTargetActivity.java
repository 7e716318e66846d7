/*
 * Lets the user pick a challenge goal type and enter its numbers, then returns them to the caller
 * as a result. Tapping one of three rows checks its radio button, unchecks the others, shows only
 * that row's count field and sets target to D, A or B. The confirm menu item checks that the day
 * count and the matching count are filled, then returns days, target and count as strings with
 * RESULT_OK and closes.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;

public class ChallengeTargetActivity extends BaseActivity {

    @Bind(R.id.cb_1)
    RadioButton cb_1;
    @Bind(R.id.cb_2)
    RadioButton cb_2;
    @Bind(R.id.cb_3)
    RadioButton cb_3;
    @Bind(R.id.et_dayNum)
    EditText etDayNum;
    @Bind(R.id.et_count1)
    EditText etCount1;
    @Bind(R.id.et_count2)
    EditText etCount2;
    @Bind(R.id.et_count3)
    EditText etCount3;
    @Bind(R.id.layout_1)
    LinearLayout layout1;
    @Bind(R.id.layout_2)
    LinearLayout layout2;
    @Bind(R.id.layout_3)
    LinearLayout layout3;
    /**
     * Starts as D, matching the first row; values are compared with "D".equals and similar, so a
     * change of code here must be mirrored in onViewClicked and onOptionsItemSelected.
     */
    String target = "D";  //目标类型：D 健身次数，A 减少体重，B 增加体重
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        ButterKnife.bind(this);
        setTitle("挑战目标");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // setToolBarRightText from BaseActivity labels the save item "确定", meaning confirm.
        setToolBarRightText("确定");
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_1:
                // Only days and the count for the current target are read; text left in other
                // count fields is ignored, and input is returned as typed with no numeric parse.
                String daynum = etDayNum.getText().toString();
                String count = "";
                if (TextUtils.isEmpty(daynum)) {
                    showToast("请输入挑战天数");
                    // On a missing value, break jumps to the return true below: the toast shows,
                    // the item counts as handled and the screen stays open.
                    break;
                }
                // Exactly one of the three branches matches the current target; e.g. target A
                // reads etCount2 for the weight to lose.
                if ("D".equals(target)) {
                    count = etCount1.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        showToast("请输入健身次数");
                        break;
                    }
                }
                if ("A".equals(target)) {
                    count = etCount2.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        showToast("请输入减少体重");
                        break;
                    }
                }
                if ("B".equals(target)) {
                    count = etCount3.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        showToast("请输入增加体重");
                        break;
                    }
                }
                // The caller reads "days", "target" and "count" from this intent as strings.
                Intent data = new Intent();
                data.putExtra("days", daynum);
                data.putExtra("target", target);
                data.putExtra("count", count);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each row click keeps the radio buttons exclusive by hand, and the visible count field always
     * matches target.
     */
    @OnClick({R.id.layout_2, R.id.layout_1, R.id.layout_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_2:
                cb_1.setChecked(false);
                cb_2.setChecked(true);
                cb_3.setChecked(false);
                etCount1.setVisibility(View.GONE);
                etCount2.setVisibility(View.VISIBLE);
                etCount3.setVisibility(View.GONE);
                target = "A";
                break;
            case R.id.layout_1:
                cb_1.setChecked(true);
                cb_2.setChecked(false);
                cb_3.setChecked(false);
                target = "D";
                etCount1.setVisibility(View.VISIBLE);
                etCount2.setVisibility(View.GONE);
                etCount3.setVisibility(View.GONE);
                break;
            case R.id.layout_3:
                cb_1.setChecked(false);
                cb_2.setChecked(false);
                cb_3.setChecked(true);
                target = "B";
                etCount1.setVisibility(View.GONE);
                etCount2.setVisibility(View.GONE);
                etCount3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
