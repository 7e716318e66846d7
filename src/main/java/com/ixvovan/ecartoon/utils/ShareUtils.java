/*
 * Shows a bottom sheet of share targets, publishes a web link card through the share SDK, and then
 * asks the server for a share reward. showShareDialog picks the link, falling back to urlCommon,
 * and substitutes a default title and text when content is empty. It wires four targets:
 * WEIXIN_CIRCLE, WEIXIN and QZONE go through shareOtherContent, which can use the given picture
 * URL as the thumbnail, while SINA goes through shareBaseContent, which uses the app icon. After a
 * successful share to any platform other than EMAIL or SMS, both send methods show a toast and
 * call findTicketByShare, which reports the share to the server and shows a second toast when the
 * reply is a success.
 */
package com.ixvovan.ecartoon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.PublicPlanActivity;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.socks.library.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareUtils {
    /**
     * Link bases. Those ending in id= expect the caller to append an id before passing them to
     * showShareDialog.
     */
    public static final String url1 = "http://m45.sharehost.example/msharev45!activeShare.asp?id=";
    public static final String url2 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url3 = "http://m45.sharehost.example/msharev45!planShare.asp?id=";
    public static final String url31 = "http://m45.sharehost.example/mactiveshare!goodsdetail.asp?id=";
    public static final String url4 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url5 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url6 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url7 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url8 = "http://m45.sharehost.example/shareV45/shareV45.html";
    public static final String url9 = "http://m45.sharehost.example/msharev45!traincard.asp?id=";
    public static final String urlCommon = "http://m45.sharehost.example/shareV45/shareV45.html";

    /**
     * Static and overwritten on each showShareDialog call. Click handlers read it at click time,
     * so opening a later dialog changes what an earlier, still-open dialog would share.
     */
    private static String targetUrl;

    public static void showShareDialog(final BaseActivity activity, String url, final String title, final String picurl, final String content) {
        // A null or empty url falls back to the common share page.
        if(!TextUtils.isEmpty(url)) {
            targetUrl = url;
        }else{
            targetUrl = ShareUtils.urlCommon;
        }
        // The bottom dialog style and the window settings below dock the sheet at the bottom at
        // full width. Tapping outside or pressing back dismisses it.
        final Dialog dialog = new Dialog(activity, R.style.DialogStyleBottom);
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_share, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) contentView.findViewById(R.id.tv_4);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

        Window window = dialog.getWindow();
        // 底部全宽显示
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        String title1,content1;
        // Title and text are replaced together only when content is empty. An empty title with
        // non-empty content is shared as it is.
        if(TextUtils.isEmpty(content)) {
            title1 = "我在【示例健身】等着你，来约吧！";
            content1 = activity.getResources().getString(R.string.share_text);
        }else{
            title1 = title;
            content1 = content;
        }
        // Final copies so the click listeners can capture the chosen title and text.
        final String s = title1;
        final String s1 = content1;
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOtherContent(activity, targetUrl, s, picurl, s1, SHARE_MEDIA.WEIXIN_CIRCLE);
                dialog.dismiss();
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOtherContent(activity, targetUrl, s, picurl, s1, SHARE_MEDIA.WEIXIN);
                dialog.dismiss();
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBaseContent(activity, targetUrl, s, picurl, s1, SHARE_MEDIA.SINA);
                dialog.dismiss();
            }
        });
        tv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOtherContent(activity, targetUrl, s, picurl, s1, SHARE_MEDIA.QZONE);
                dialog.dismiss();
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling from PublicPlanActivity also closes that screen with RESULT_OK;
                // choosing a share target does not.
                if(activity instanceof PublicPlanActivity) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * The thumbnail is decoded from the app icon resource rather than taken from picurl. An empty
     * shareUrl falls back to urlCommon.
     */
    public static void shareBaseContent(final BaseActivity context,String shareUrl, String title, String picurl, String content, final SHARE_MEDIA media){
        UMImage umImage= new UMImage(context, BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon));
        String s = shareUrl;
        if(TextUtils.isEmpty(s))
            s = urlCommon;
        UMWeb web = new UMWeb(s);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(context).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // EMAIL and SMS results produce no toast and no reward request.
                if(media!= SHARE_MEDIA.EMAIL && media!= SHARE_MEDIA.SMS) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    findTicketByShare(context);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                // Unlike shareOtherContent, the failure message is also logged.
                KLog.w(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();

            }
        }).share();
    }

    /**
     * Works like shareBaseContent except for the thumbnail: a non-empty picurl is loaded as the
     * image, and otherwise the app icon is used.
     */
    public static void shareOtherContent(final BaseActivity context,String shareUrl, String title, String picurl, String content, final SHARE_MEDIA media){
        String s = shareUrl;
        UMImage umImage;
        if(!TextUtils.isEmpty(picurl))
            umImage= new UMImage(context, picurl);
        else
            umImage= new UMImage(context, BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon));
        if(TextUtils.isEmpty(s))
            s = urlCommon;
        UMWeb web = new UMWeb(s);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(context).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // EMAIL and SMS are excluded from the success toast and reward request here as
                // well.
                if(media!= SHARE_MEDIA.EMAIL && media!= SHARE_MEDIA.SMS) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    findTicketByShare(context);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();

            }
        }).share();
    }

    /**
     * Sends the user info's message field as uuid, so user info must already be set, as login
     * does, before a share succeeds. Request failures are silent; only a success reply shows a
     * toast.
     */
    private static void findTicketByShare(final BaseActivity context){
        HashMap<String,String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        DataRetrofit.getService()
                .findTicketByShare(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if(bean.success){
                            Toast.makeText(context, "分享成功，获得优惠券", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
