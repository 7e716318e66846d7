/*
 * Shows room information built entirely from string arguments: anchor name, start time, notice
 * text and avatar. newInstance packs six strings. onViewCreated reads them back, calls initView to
 * find the views and decide on the bottom bar from tag, then fills the text and loads the avatar.
 * The share and live buttons forward clicks to a listener set from outside, tagging the clicked
 * view -1 or 1 so that one listener can tell them apart.
 */
package com.ixvovan.ecartoon.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;

/**
 * 房间信息
 */
public class LiveUserFM extends BaseFragment {

    /**
     * Outside listener for the share and live buttons; while it is null those clicks are ignored.
     */
    private View.OnClickListener clickListener;
    private LoginBean userdata;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView et_beizhu;
    private String userId;
    private String startTime;
    private String gongGao;
    private String userHead;
    private String userName;
    private String tag;

    public LiveUserFM() {

    }

    /**
     * These keys must match the ones read in onViewCreated.
     */
    public static LiveUserFM newInstance(String userId, String userHead, String userName, String startTime, String tag, String gongGao) {
        LiveUserFM fragment = new LiveUserFM();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("startTime", startTime);
        args.putString("gongGao", gongGao);
        args.putString("userHead", userHead);
        args.putString("userName", userName);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.fragment_live_user, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userdata = MyApp.getInstance().getUserData();
        Bundle arguments = getArguments();
        // Without arguments every field stays null; string concatenation then makes the time label
        // end in "null".
        if (arguments != null) {
            userId = arguments.getString("userId");
            userHead = arguments.getString("userHead");
            userName = arguments.getString("userName");
            startTime = arguments.getString("startTime");
            gongGao = arguments.getString("gongGao");
            tag = arguments.getString("tag");
        }
        // Arguments must be read first because initView checks tag, and initView must run before
        // the setText calls because it assigns the view fields.
        initView(view);
        tv_name.setText(userName);
        tv_time.setText("开始时间:" + startTime);
        et_beizhu.setText(gongGao);
        // The avatar URL is a fixed prefix plus userHead, and the default head drawable is shown
        // if loading fails.
        Glide.with(getActivity()).load("http://m45.media.example/picture/" + userHead)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_head_default)
                .into(iv_head);
    }

    protected void initView(View rootView) {
        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        et_beizhu = (TextView) rootView.findViewById(R.id.et_beizhu);
        View ll_bottom = rootView.findViewById(R.id.ll_bottom);
        TextView tv_share = (TextView) rootView.findViewById(R.id.tv_share);
        TextView tv_live = (TextView) rootView.findViewById(R.id.tv_live);
        // The bottom bar and its click wiring exist only when tag equals this exact literal; any
        // other tag, including null, hides the bar.
        if (TextUtils.equals("发起直播", tag)) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set on the clicked view before forwarding, so the shared listener
                    // reads -1 for share and 1 for live.
                    v.setTag(-1);
                    if (clickListener != null)
                        clickListener.onClick(v);
                }
            });
            tv_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(1);
                    if (clickListener != null)
                        clickListener.onClick(v);
                }
            });
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Can be set at any time, since each click reads the field when it happens.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
