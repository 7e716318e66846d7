/*
 * Lets the member rate and review the coach they have hired. onCreate closes with a toast when the
 * logged-in user has no coach with an id; otherwise it builds an HTML summary of the coach's
 * average scores and sets up the screen in initView. Four rating bars share one listener. For each
 * bar it writes a label and stores the 0–100 score as a String tag on the matching TextView. Those
 * tags, the comment text and the photos held by the PicRe view are what common() uploads. Photos
 * come from the camera or gallery through a chooser dialog that is built once and then reused.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.customview.PicRe;
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity {

    /**
     * Session user read in onCreate; its coach supplies the id to rate, and its message is sent as
     * the uuid in common().
     */
    private LoginBean userInfo;
    private FindMememberHomeCoach coach;
    private TextView rightTV;
    private PicRe pic;
    private Dialog chooseDialog;
    private EditText et_content;
    /**
     * Each holds the latest score of its rating bar as a String tag, which common() reads when
     * publishing; the default setRating calls in initView give them a first value.
     */
    private TextView tv_all_score, tv_a_score, tv_b_score, tv_c_score;
    /**
     * Set once in onCreate before initView reads them; coachScore stays null when the coach has no
     * average score, and the score line is then left as the layout defines it.
     */
    private String coachImage, coachName, coachScore;
    /**
     * One instance is shared by all four rating bars. It is created in initView before
     * generateParams attaches it, since attaching it earlier would register null.
     */
    private RatingBar.OnRatingBarChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mycomment);
        userInfo = MyApp.getInstance().getUserInfo();
        coach = userInfo.coach;

        // With no hired coach there is nothing to rate, so the screen closes at once and initView
        // is never reached.
        if (coach == null || TextUtils.isEmpty(coach.getId())) {
            showToast("你还没有聘请教练");
            finish();
        } else {
            if (coach.avgScore != null) {
                FindMememberHomeCoach.AvgScore avgScore = coach.avgScore;
                // Missing average values render as empty slots between the coloured font tags;
                // Html.fromHtml in initView turns the markup into coloured spans.
                coachScore = "总分<font color='#1badd7'>" + (TextUtils.isEmpty(avgScore.totalityScore) ? "" : avgScore.totalityScore)
                        + "</font>/专业<font color='#1badd7'>" + (TextUtils.isEmpty(avgScore.evenScore) ? "" : avgScore.evenScore)
                        + "</font> , 服务<font color='#1badd7'>" + (TextUtils.isEmpty(avgScore.deviceScore) ? "" : avgScore.deviceScore)
                        + "</font> , 教学<font color='#1badd7'>" + (TextUtils.isEmpty(avgScore.serviceScore) ? "" : avgScore.serviceScore) + "</font>";

            }
            coachImage = coach.image;
            coachName = coach.getName();

            // initView must run before setToolbarRightText because initView is what assigns
            // rightTV.
            initView();
            setTitle("");
            setToolbarRightText(rightTV, "发布");
        }

    }

    /**
     * 选择修改图片
     */
    private void showPicDialog() {
        // Built only on the first tap; later taps reuse the same dialog, and only the window
        // sizing below is redone on each show.
        if (chooseDialog == null) {
            chooseDialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo_white_bg, null);
            TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

            tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    // The chooser is dismissed first; on success only the first returned photo's
                    // path is added to pic, and failures are ignored.
                    GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            pic.addImage(path);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {

                        }
                    });
                }
            });

            tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    GalleryFinal.openGallerySingle(2222, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            pic.addImage(path);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {

                        }
                    });
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                }
            });

            chooseDialog.setContentView(contentView);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.setCancelable(true);
        }
        // The window is sized after show(): its width is 60% of diaplayWidth (a 1080 px display
        // gives 648 px) and its height wraps the content.
        chooseDialog.show();
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (diaplayWidth * 0.6);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * A height of zero skips the resize, but the shared listener is attached either way.
     */
    private void generateParams(RatingBar ratingBar, int scoreHeight) {
        if (scoreHeight != 0) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
            llp.height = scoreHeight;
            ratingBar.setLayoutParams(llp);
        }
        ratingBar.setOnRatingBarChangeListener(listener);
    }

    private void initView() {
        //头像
        CircleImageView iv_head = (CircleImageView) findViewById(R.id.iv_head);
        // The coach's image name is appended to a fixed base path; the default head icon shows
        // while loading and if loading fails.
        Glide.with(this)
                .load("http://m45.images.example/picture/" + coachImage)
                .error(R.drawable.icon_head_default)
                .placeholder(R.drawable.icon_head_default)
                .into(iv_head);
        //姓名
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(coachName);
        //分数
        TextView tv_score = (TextView) findViewById(R.id.tv_score);
        if (!TextUtils.isEmpty(coachScore)) {
            tv_score.setText(Html.fromHtml(coachScore));
        }
        //评论
        et_content = (EditText) findViewById(R.id.et_content);
        final TextView tv_count = (TextView) findViewById(R.id.tv_count);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 1024 characters remain, clamped at zero: a 24-character
                // comment shows 1000, and a 1100-character one shows 0. Nothing in this watcher
                // blocks further input.
                tv_count.setText(String.valueOf((1024 - s.toString().length()) > 0 ? (1024 - s.toString().length()) : 0));
            }
        });


        listener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Maps the rating to a 0–100 score at 20 points per star, truncating any fraction:
                // 4 stars give 80 and the label 很好, 3.5 stars give 70 and also 很好, and 1 star
                // gives 20 and 很差. A score above 100 leaves the label empty.
                int score = (int) (rating * 20);
                String tip = "";
                if (score <= 20) {
                    tip = "很差";
                } else if (score <= 40) {
                    tip = "一般";
                } else if (score <= 80) {
                    tip = "很好";
                } else if (score <= 100) {
                    tip = "非常好";
                }

                // The overall bar shows the number itself, while the three other bars show only
                // the label; every bar stores the number as a String tag for common().
                if (ratingBar.getId() == R.id.ratingbar_all) {
                    tv_all_score.setText(String.valueOf(score));
                    tv_all_score.setTag(String.valueOf(score));
                } else if (ratingBar.getId() == R.id.ratingbar_a) {
                    tv_a_score.setText(tip);
                    tv_a_score.setTag(String.valueOf(score));
                } else if (ratingBar.getId() == R.id.ratingbar_b) {
                    tv_b_score.setText(tip);
                    tv_b_score.setTag(String.valueOf(score));
                } else if (ratingBar.getId() == R.id.ratingbar_c) {
                    tv_c_score.setText(tip);
                    tv_c_score.setTag(String.valueOf(score));
                }
            }
        };

        rightTV = (TextView) findViewById(R.id.toolbar_right_title);

        pic = (PicRe) findViewById(R.id.pic);
        pic.setOnAddClickListener(new PicRe.AddListener() {
            @Override
            public void onAddClick() {
                showPicDialog();
            }
        });
        pic.setOnImageSrcClickListener(new PicRe.ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(PicRe.ImageCommon imageCommon, int position) {
                KLog.e("ImageCommon  position   " + position + "       " + imageCommon.url);
                ArrayList<PicRe.ImageCommon> allImageSrc = pic.getAllImageSrc();
                ImageShowActivity.showImages(AddCommentActivity.this, allImageSrc, position);
            }
        });
        RatingBar ratingbar_all = (RatingBar) findViewById(R.id.ratingbar_all);
        RatingBar ratingbar_a = (RatingBar) findViewById(R.id.ratingbar_a);
        RatingBar ratingbar_b = (RatingBar) findViewById(R.id.ratingbar_b);
        RatingBar ratingbar_c = (RatingBar) findViewById(R.id.ratingbar_c);
        tv_all_score = (TextView) findViewById(R.id.tv_all_score);
        tv_a_score = (TextView) findViewById(R.id.tv_a_score);
        tv_b_score = (TextView) findViewById(R.id.tv_b_score);
        tv_c_score = (TextView) findViewById(R.id.tv_c_score);
        //设置星星高度
        try {
            // Each bar's height is set to the pixel height of the star drawable. If decoding
            // throws, the exception is swallowed; the bars then keep their layout height, and none
            // of them gets the listener.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_star_blue);
            int scroeHeight = bmp.getHeight();
            generateParams(ratingbar_all, scroeHeight);
            generateParams(ratingbar_a, scroeHeight);
            generateParams(ratingbar_b, scroeHeight);
            generateParams(ratingbar_c, scroeHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the default of 4 stars after the listener is attached fires it, so each score
        // TextView starts with text and a tag of "80".
        ratingbar_all.setRating(4f);
        ratingbar_a.setRating(4f);
        ratingbar_b.setRating(4f);
        ratingbar_c.setRating(4f);


        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty comment blocks publishing; the ratings already have defaults, and
                // images are optional.
                if(TextUtils.isEmpty(et_content.getText().toString())){
                    showToast("请输入评论内容");
                }else {
                    common();
                }
            }
        });

    }

    /**
     * Sends the uuid plus one JSON object wrapped in an array under "jsons". Each field value is
     * URL-encoded as UTF-8 on its own before it goes into the object. The urls of all images held
     * by pic are passed to UploadUtils with type 305.
     */
    private void common() {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", userInfo.getMessage());

        JSONArray jsonArray = new JSONArray();
        JSONObject common4Update = new JSONObject();
        try {
            common4Update.put("id", URLEncoder.encode(coach.getId(), "UTF-8"));//教练ID。
            common4Update.put("totailtyScore", URLEncoder.encode((String) tv_all_score.getTag(), "UTF-8"));//总分
            common4Update.put("evenScore", URLEncoder.encode((String) tv_a_score.getTag(), "UTF-8"));//专业分数
            common4Update.put("deviceScore", URLEncoder.encode((String) tv_b_score.getTag(), "UTF-8"));
            common4Update.put("serviceScore", URLEncoder.encode((String) tv_c_score.getTag(), "UTF-8"));
            common4Update.put("content", URLEncoder.encode(et_content.getText().toString(), "UTF-8"));//内容

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any encoding step throws, the object is still sent with whatever fields were put
        // before the failure.
        jsonArray.put(common4Update);
        map.put("jsons", jsonArray.toString());
        UploadUtils upload = new UploadUtils();
        ArrayList<String> sss = new ArrayList<>();
        ArrayList<PicRe.ImageCommon> allImageSrc = pic.getAllImageSrc();
        // A null or empty image list sends no files, only the form fields.
        if (allImageSrc != null && !allImageSrc.isEmpty()) {
            for (PicRe.ImageCommon imageCommon : allImageSrc) {
                sss.add(imageCommon.url);
            }
        }
        // The progress dialog is removed on error or finish; on success the caller receives
        // RESULT_OK and the screen closes.
        showProgressDialog();
        upload.startUpload(305, map, sss, new UploadUtils.OnUploadProcessListener() {
            @Override
            public void initUpload() {

            }

            @Override
            public void onUploadDone(String message) {
                showToast("发布成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                removeProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void handleErrorStatus(int status, String message) {
                // Status errors are passed to the activity's own handleErrorStatus inherited from
                // BaseActivity.
                AddCommentActivity.this.handleErrorStatus(status, message);
            }
        });
    }
}
