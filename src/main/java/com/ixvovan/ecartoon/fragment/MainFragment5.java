/*
 * Shows the signed-in user's "me" page: name, avatar, a count taken from signCount, and a set of
 * rows that each open another screen. The view is inflated and bound only once per fragment
 * instance, and then filled from the LoginBean held by MyApp. The user type read at that point
 * switches the page between member mode and coach mode, which changes two labels, hides or shows
 * the coach section and changes where ll_my_6 leads. Clicks reach onViewClicked through the
 * generated binder. After the account screen returns OK, name and avatar are reloaded, and the
 * count is refreshed on every resume.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.BindBandActivity;
import com.ixvovan.ecartoon.activity.CoachHomeActivity;
import com.ixvovan.ecartoon.activity.CoachListActivity;
import com.ixvovan.ecartoon.activity.CommentActivity;
import com.ixvovan.ecartoon.activity.CouponsActivity;
import com.ixvovan.ecartoon.activity.JianYouActivity;
import com.ixvovan.ecartoon.activity.MyAccountActivity;
import com.ixvovan.ecartoon.activity.MyChallengeActivity;
import com.ixvovan.ecartoon.activity.MyMemberActivity;
import com.ixvovan.ecartoon.activity.OrderListActivity;
import com.ixvovan.ecartoon.activity.PunchCardActivity;
import com.ixvovan.ecartoon.activity.UpdateCoachInfoActivity;
import com.ixvovan.ecartoon.activity.WalletActivity;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

/**
 * 主页第5个页面 我的
 */
public class MainFragment5 extends BaseFragment {

    /**
     * Filled by the generated binder, which is why the bound fields are not private; they are null
     * until bind runs. This one is bound to R.id.iv_head despite its name.
     */
    @Bind(R.id.iv_head)
    CircleImageView iv_top;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.tv_member)
    TextView tv_member;

    @Bind(R.id.tv_comment)
    TextView tv_comment;

    @Bind(R.id.tv_num2)
    TextView tv_num2;

    /**
     * Visible only in coach mode.
     */
    @Bind(R.id.ll_coach)
    LinearLayout ll_coach;

    @Bind(R.id.ll_head)
    LinearLayout ll_head;

    /**
     * User type cached by initView. "M" in any letter case means member mode; null, empty or any
     * other value means coach mode. onViewClicked reads it again to choose the ll_my_6 target.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited mView is reused, so if the view is requested again the same instance is
        // returned without rebinding or calling initView. After that, only onResume and
        // onActivityResult update the shown data.
        if (mView == null) {
            // With a null parent, the layout params on the root of the layout XML are not applied.
            mView = mInflater.inflate(R.layout.fragment_main_5, null);
            // Binding has to come before initView, because initView writes to the bound fields.
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        // The user info must already be loaded; info is dereferenced without a null check.
        LoginBean info = MyApp.getInstance().getUserInfo();
        if (TextUtils.isEmpty(info.name)) {
            tv_name.setText(info.name);
        } else {
            tv_name.setText(info.name);
        }

        // The application context keeps the image load from being tied to the host activity's
        // lifecycle. The image name is appended to a fixed base path, and if the load fails the
        // default head drawable is shown.
        Glide.with(act.getApplicationContext())
                .load("http://img.example/picture/" + info.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_head_default)
                .into(iv_top);

        type = info.type;
        // Example: a type of "m" becomes "M" and takes the member branch; "C" or an empty string
        // takes the coach branch.
        if (TextUtils.isEmpty(type) || !"M".equals(type.toUpperCase())) {//教练
            tv_member.setText("我的会员");
            tv_comment.setText("评论我的");
            ll_coach.setVisibility(View.VISIBLE);
        } else {
            tv_member.setText("我的私教");
            tv_comment.setText("我的评论");
            ll_coach.setVisibility(View.GONE);
        }

        tv_num2.setText(String.valueOf(info.signCount));

    }

    /**
     * The binder wires each id listed here to this method.
     */
    @OnClick({R.id.iv_head, R.id.rl_card, R.id.ll_my_1, R.id.ll_my_2, R.id.ll_my_3,
            R.id.ll_my_5, R.id.ll_my_6, R.id.ll_my_7, R.id.ll_my_8, R.id.ll_my_9, R.id.ll_my_10, R.id.ll_my_11, R.id.ll_my_12, R.id.ll_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.iv_top:
            case R.id.ll_head:
                // Request code 9 matches the case in onActivityResult that reloads name and avatar
                // when this screen returns.
                Intent intent = new Intent(act, MyAccountActivity.class);
                startActivityForResult(intent, 9);
                break;
            case R.id.rl_card:
                startActivity(PunchCardActivity.class);
                break;
            case R.id.ll_my_1:
                startActivity(OrderListActivity.class);
                break;
            case R.id.ll_my_2:
                startActivity(WalletActivity.class);
                break;
            case R.id.ll_my_3:
                startActivity(CouponsActivity.class);
                break;
            case R.id.ll_my_5:
                startActivity(MyChallengeActivity.class);
                break;
            case R.id.ll_my_6:
                // This uses the same member test as initView. The coach is read fresh from MyApp,
                // so a coach bound after the page was built still counts. Example: a coach with id
                // "12" opens CoachHomeActivity with extra "id" set to "12"; no coach, or an empty
                // id, opens the coach list. Coach mode goes straight to the member list.
                if (!TextUtils.isEmpty(type) && "M".equals(type.toUpperCase())) {//我的私教：如果已经绑定教练则进入教练主页
                    LoginBean info = MyApp.getInstance().getUserInfo();
                    FindMememberHomeCoach coach = info.getCoach();
                    if (coach != null && !TextUtils.isEmpty(coach.getId())) {
                        Intent intent2 = new Intent(act, CoachHomeActivity.class);
                        intent2.putExtra("id", coach.getId());
                        startActivity(intent2);
                    } else {//如果没有绑定教练，进入教练列表
                        startActivity(CoachListActivity.class);
                    }
                } else {//我的会员
                    startActivity(MyMemberActivity.class);
                }
                break;
            case R.id.ll_my_7:
                startActivity(BindBandActivity.class);
                break;
            case R.id.ll_my_8:
                startActivity(CommentActivity.class);
                break;
            case R.id.ll_my_9:
                startActivity(UpdateCoachInfoActivity.class);
                break;
            case R.id.ll_my_10:
                startActivity(JianYouActivity.class);
                break;
            case R.id.ll_my_12://咨询
                // The chat intent is built by the app-wide IM kit kept in MyApp.
                Intent cIntent = MyApp.getInstance().getmIMKit().getChattingActivityIntent("9405", "YOUR_IM_APP_KEY");
                startActivity(cIntent);
                break;
            case R.id.ll_my_11:
                ShareUtils.showShareDialog(act, null, "", "", "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the Umeng share API first, whatever the result code, so a share
        // started from the share dialog can finish its callbacks.
        UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK leave the current name and avatar as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // The user info is read again because the account screen may have changed it.
                    // Only name and avatar are refreshed; type and the mode-dependent labels stay
                    // as initView set them.
                    LoginBean info = MyApp.getInstance().getUserInfo();
                    if (TextUtils.isEmpty(info.name)) {
                        tv_name.setText(info.name);
                    } else {
                        tv_name.setText(info.name);
                    }

                    Glide.with(act.getApplicationContext())
                            .load("http://img.example/picture/" + info.image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_head_default)
                            .into(iv_top);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, after the view has been bound, so the count is current
        // whenever the user comes back from another screen.
        int records = MyApp.getInstance().getUserInfo().getSignCount();
        tv_num2.setText(String.valueOf(records));
    }

}
