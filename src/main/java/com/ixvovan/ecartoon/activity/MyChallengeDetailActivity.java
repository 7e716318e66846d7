/*
 * Shows one challenge taken from the launching Intent and lets the user submit an end weight once
 * it has ended. initData turns the shared detailInfo into the screen: status and tip by result
 * code, whether the weight field is editable, which rows show for the target, and whether the
 * submit button appears. submitWeight posts the typed weight. On success it broadcasts a refresh
 * action, writes the new weight and the returned code back into detailInfo, and reruns initData so
 * the screen moves to the new state. The share menu builds its text from the same object.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.EcartoonConstants;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MyChallengeDetailActivity extends BaseActivity {

    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_man)
    TextView tvMan;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.tv_goal)
    TextView tvGoal;
    @Bind(R.id.tv_startDate)
    TextView tvStartDate;
    @Bind(R.id.tv_endDate)
    TextView tvEndDate;
    @Bind(R.id.tv_startWeight)
    TextView tvStartWeight;
    @Bind(R.id.tv_endWeight)
    EditText tvEndWeight;
    @Bind(R.id.ll_all)
    LinearLayout ll_all;
    @Bind(R.id.btn)
    AutoButtonView btn;
    @Bind(R.id.tv_sprotCount)
    TextView tvSprotCount;
    @Bind(R.id.ll_starWeight)
    LinearLayout ll_starWeight;
    @Bind(R.id.line_startWeight)
    View line_startWeight;
    @Bind(R.id.ll_endWeight)
    LinearLayout ll_endWeight;
    @Bind(R.id.line_endWeight)
    View line_endWeight;
    @Bind(R.id.ll_sportCount)
    LinearLayout ll_sportCount;
    @Bind(R.id.line_sportCount)
    View line_sportCount;

    /**
     * Set in onCreate from the "data" extra, read by initData and the share menu, and changed
     * after a successful submit. initData uses it without a null check, so the extra must be
     * present.
     */
    private ActiveList.ActiveListItem detailInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengedetail_my);
        ButterKnife.bind(this);
        setTitle("挑战详情");
        // Must be read before initData, which dereferences it at once.
        detailInfo = (ActiveList.ActiveListItem) getIntent().getSerializableExtra("data");
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_1:
                // The null check guards only sharing; the share text repeats the goal that tvGoal
                // shows.
                if (detailInfo != null)
                    ShareUtils.showShareDialog(this,
                            "http://m45.fitness.example/msharev45!activeShare.asp?id=" + detailInfo.activeId,
                            "我正在参加【" + detailInfo.name + "】健身挑战，请为我加油！",
                            "http://m45.fitness.example/picture/" + detailInfo.image,
                            "挑战目标：" + MyUtils.dealCategory(detailInfo) + "。参与比胜负重要，过程比结果重要，超越比得失重要");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the share SDK
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs again after a successful submit, so the branches below are re-checked against the
     * result code returned by the server.
     */
    private void initData() {
        //挑战相关信息
        Glide.with(getApplicationContext()).load("http://m45.fitness.example/picture/" + detailInfo.image).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        Glide.with(getApplicationContext()).load("http://m45.fitness.example/picture/" + detailInfo.image).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTop);
        tvName.setText(detailInfo.name);
        // Requires detailInfo.member to be non-null.
        tvMan.setText(detailInfo.member.name);
        tvCount.setText(detailInfo.applyCount + "人");
        tvGoal.setText(MyUtils.dealCategory(detailInfo));
        tvStartDate.setText(detailInfo.startTime);
        tvEndDate.setText(detailInfo.endTime);
        // An empty or null weight shows "0 KG"; for example weight "65" shows "65 KG".
        if (TextUtils.isEmpty(detailInfo.weight)) {
            tvStartWeight.setText("0 KG");

        } else {
            tvStartWeight.setText(detailInfo.weight + " KG");
        }

        tvSprotCount.setText(detailInfo.activeCount);


        // Codes handled: 0 in progress, 3 ended and awaiting weight, 2 failed, 1 succeeded. Any
        // other value leaves the status, tip and weight field as they were.
        if (detailInfo.result == 0) {
            //进行中
            tvStatus.setText("进行中");
            // While in progress the prompt goes in as text, not hint, and the field is disabled,
            // so it reads as a message only.
            tvEndWeight.setText("请在挑战结束后输入体重");
            tvEndWeight.setEnabled(false);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("挑战正在进行中，加油！");
            //设置图片
            Drawable drawable = getResources().getDrawable(R.drawable.look_surprised);
            // setCompoundDrawables draws by the drawable's own bounds, so without setBounds the
            // icon would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTip.setCompoundDrawables(null, drawable, null, null);
        } else if (detailInfo.result == 3) {
            //已结束
            tvStatus.setText("已结束");
            // Only this state leaves the field editable. The prompt is a hint, so getText stays
            // empty until the user types, which submitWeight checks.
            tvEndWeight.setHint("请在挑战结束后输入体重");
            tvEndWeight.setEnabled(true);
            tvTip.setVisibility(View.GONE);

        } else if (detailInfo.result == 2) {
            //失败
            tvStatus.setText("失败");
            // Empty or null lastWeight shows "0 KG", as for the start weight.
            if (TextUtils.isEmpty(detailInfo.lastWeight)) {
                tvEndWeight.setText("0 KG");
            } else {
                tvEndWeight.setText(detailInfo.lastWeight + " KG");
            }
            tvEndWeight.setEnabled(false);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("您没有达到本次目标，请继续努力！");
            //设置图片
            Drawable drawable = getResources().getDrawable(R.drawable.look_not_happy);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTip.setCompoundDrawables(null, drawable, null, null);

        } else if (detailInfo.result == 1) {
            //成功
            tvStatus.setText("成功");
            if (TextUtils.isEmpty(detailInfo.lastWeight)) {
                tvEndWeight.setText("0 KG");
            } else {
                tvEndWeight.setText(detailInfo.lastWeight + " KG");
            }
            tvEndWeight.setEnabled(false);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("恭喜您挑战成功！");
            //设置图片
            Drawable drawable = getResources().getDrawable(R.drawable.look_cool);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTip.setCompoundDrawables(null, drawable, null, null);
        }

        // "D".equals is null-safe: a null or any non-"D" target shows the weight rows, and "D"
        // swaps them for the sport-count row.
        if ("D".equals(detailInfo.target)) {
            ll_starWeight.setVisibility(View.GONE);
            line_startWeight.setVisibility(View.GONE);
            ll_endWeight.setVisibility(View.GONE);
            line_endWeight.setVisibility(View.GONE);

            ll_sportCount.setVisibility(View.VISIBLE);
            line_sportCount.setVisibility(View.VISIBLE);
        } else {
            ll_starWeight.setVisibility(View.VISIBLE);
            line_startWeight.setVisibility(View.VISIBLE);
            ll_endWeight.setVisibility(View.VISIBLE);
            line_endWeight.setVisibility(View.VISIBLE);

            ll_sportCount.setVisibility(View.GONE);
            line_sportCount.setVisibility(View.GONE);
        }

        //如果挑战已经结束，并且目标不是 D
        if (detailInfo.result == 3 && !"D".equals(detailInfo.target)) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }


    }

    @OnClick(R.id.btn)
    public void onViewClicked() {
        submitWeight();
    }

    /**
     * Checks only that the text is non-empty; it is sent as typed, with no numeric parsing.
     */
    private void submitWeight() {
        String endWeight = tvEndWeight.getText().toString();
        if (TextUtils.isEmpty(endWeight)) {
            showToast("请输入结束体重");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The user's uuid is taken from the stored user info's message field.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", detailInfo.id + "");
        params.put("weight", endWeight);

        // The request runs on the io scheduler. doOnSubscribe sits below subscribeOn, so the
        // progress dialog is shown on the thread that subscribes, here the main thread.
        DataRetrofit.getService().submitWeight(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is removed in both onCompleted and onError, since either one
                        // ends the stream.
                        removeProgressDialog();
                    }


                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // On success the other challenge screens are told to refresh, then local
                        // state is updated to match.
                        if (bean.success) {
                            showToast("提交成功");
                            // Lets receivers registered for this action, such as the challenge
                            // lists, reload.
                            LocalBroadcastManager.getInstance(MyChallengeDetailActivity.this).sendBroadcast(new Intent(EcartoonConstants.ACTION_NOTIFY_REFRESH_MYCHALLENGE));
                            // The server's code becomes the new result. For example, a returned 1
                            // reruns initData into the success branch and hides the button,
                            // because result is no longer 3.
                            detailInfo.lastWeight = endWeight;
                            detailInfo.result = bean.code;
                            initData();

                        } else {
                            // Failures are reported through the base class using the server's code
                            // and message.
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });

    }
}
