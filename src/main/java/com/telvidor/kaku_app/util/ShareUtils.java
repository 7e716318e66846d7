/*
 * Offers one entry point per share target. Each one calls shareBaseContent with the same
 * arguments, so the target is set only by the media value. That method hands the arguments to the
 * app-wide share helper.
 */
package com.telvidor.kaku_app.util;

import com.telvidor.kaku_app.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享到各平台：标题、图片、内容交给程序的分享 (com.ixvovan.ecartoon.utils.ShareUtils)
 */
public class ShareUtils {

	public static void shareBaseContent(UMSocialService controller, BaseActivity activity, String title, String picurl,
			String content, SHARE_MEDIA media) {
		// The helper receives the activity, null, the title, picture URL, content and media, in
		// that order.
		com.ixvovan.ecartoon.utils.ShareUtils.shareBaseContent(activity, null, title, picurl, content, media);
	}

	public static void shareWeixinContentCircle(UMSocialService controller, BaseActivity activity, String title,
			String picurl, String content, SHARE_MEDIA media) {
		shareBaseContent(controller, activity, title, picurl, content, media);
	}

	public static void shareWeixinContent(UMSocialService controller, BaseActivity activity, String title,
			String picurl, String content, SHARE_MEDIA media) {
		shareBaseContent(controller, activity, title, picurl, content, media);
	}

	public static void shareQQContent(UMSocialService controller, BaseActivity activity, String title, String picurl,
			String content, SHARE_MEDIA media) {
		shareBaseContent(controller, activity, title, picurl, content, media);
	}

	public static void shareQQZoneContent(UMSocialService controller, BaseActivity activity, String title,
			String picurl, String content, SHARE_MEDIA media) {
		shareBaseContent(controller, activity, title, picurl, content, media);
	}
}
