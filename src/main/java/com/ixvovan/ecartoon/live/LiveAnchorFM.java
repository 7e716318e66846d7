/*
 * Shows the stream owner's panel: name, elapsed-time label, notice text and avatar, all taken from
 * a PlayUrlInfo passed through the fragment arguments. newInstance stores the PlayUrlInfo as a
 * Serializable. onCreate reads it back into playInfo. onCreateView then inflates the layout, binds
 * the annotated views and calls initView to fill them and wire the buttons. The live button asks a
 * hosting TCLivePublisherActivity to start publishing. The bottom bar and an editable notice
 * appear only when the logged-in user's id matches the stream's memberId.
 */
package com.ixvovan.ecartoon.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;

public class LiveAnchorFM extends BaseFragment {

    /**
     * Arguments key under which newInstance stores the PlayUrlInfo and onCreate reads it back.
     */
    private static final String LIVE_ID = "live_id";
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private EditText et_beizhu;
    @Bind(R.id.ll_share)
    LinearLayout llShare;
    @Bind(R.id.ll_live)
    LinearLayout llLive;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Stays null when the fragment has no arguments; initView then leaves the text fields empty
     * and hides the bottom bar.
     */
    private PlayUrlInfo playInfo;

    public LiveAnchorFM() {

    }

    public static LiveAnchorFM newInstance(PlayUrlInfo data) {
        LiveAnchorFM fragment = new LiveAnchorFM();
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ID, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.fragment_anchor, null);
        // Binding must come before initView, because initView sets listeners on llLive and
        // llShare, which are only assigned here.
        ButterKnife.bind(this, mView);
        initView(mView);
        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so playInfo is already set when initView reads it.
        if (getArguments() != null) {
            playInfo = (PlayUrlInfo) getArguments().getSerializable(LIVE_ID);
        }
    }

    protected void initView(View rootView) {
        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        et_beizhu = (EditText) rootView.findViewById(R.id.et_beizhu);
        if (playInfo != null) {
            tv_name.setText(playInfo.memberName);
            tv_time.setText("播放时长:" + playInfo.startTime);
            et_beizhu.setText(playInfo.liveNotice);
            // The avatar URL is a fixed prefix plus memberImage. DiskCacheStrategy.ALL caches both
            // the source and the resized image, and the default head drawable is shown if loading
            // fails.
            Glide.with(getActivity()).load("http://m45.media.example/picture/" + playInfo.memberImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_head_default)
                    .into(iv_head);

        }
        llLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始直播
                if (getActivity() instanceof TCLivePublisherActivity) {
                    ((TCLivePublisherActivity) getActivity()).setOpenPushing(true);
                    ((TCLivePublisherActivity) getActivity()).startPublish();
                }
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The bottom bar is shown only when the logged-in user is the stream's member; without
        // playInfo it stays hidden.
        LoginBean userdata = MyApp.getInstance().getUserData();
        if (playInfo != null && playInfo.memberId.equals(userdata.getId())) {
            llBottom.setVisibility(View.VISIBLE);

        } else {
            llBottom.setVisibility(View.GONE);
            // Besides losing the bottom bar, non-owners get a read-only notice field.
            et_beizhu.setEnabled(false);
        }

    }

    /**
     * Hides the keyboard for the notice field's window and drops its focus. It does nothing before
     * initView has assigned et_beizhu. Any exception, such as one from a detached fragment's
     * context, is printed and swallowed.
     */
    public void hideSoftInput() {
        try {
            if (et_beizhu != null) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_beizhu
                            .getWindowToken(), 0);
                    et_beizhu.clearFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls llShare, llLive and llBottom through the binder, so they must not be used after
        // the view is destroyed.
        ButterKnife.unbind(this);
    }
}
