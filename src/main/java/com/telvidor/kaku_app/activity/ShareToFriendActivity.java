/*
 * Offers six share targets as table rows, and every row is routed through itemClick. itemClick
 * hands the same title, path and content to ShareUtils together with the matching platform.
 * onCreate works out those three values from the launching intent's extras. The mController used
 * for sharing is inherited from BaseActivity, and onActivityResult forwards results to its single
 * sign-on handler so that authorisation started during a share can complete.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.util.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShareToFriendActivity extends BaseActivity {

	@ViewInject(id = R.id.more_page_row1, click = "itemClick")
	private TableRow row1;
	@ViewInject(id = R.id.more_page_row2, click = "itemClick")
	private TableRow row2;
	@ViewInject(id = R.id.more_page_row3, click = "itemClick")
	private TableRow row3;
	@ViewInject(id = R.id.more_page_row4, click = "itemClick")
	private TableRow row4;
	@ViewInject(id = R.id.more_page_row5, click = "itemClick")
	private TableRow row5;
	@ViewInject(id = R.id.more_page_row6, click = "itemClick")
	private TableRow row6;

	@ViewInject(id = R.id.ll_top)
	private LinearLayout ll_top;

	@ViewInject(id = R.id.textView1)
	private TextView textView1;
	/**
	 * Holds the value of the "path" extra. It may be null and is passed unchanged to every share
	 * call.
	 */
	private String path;
	private String shareContent;
	/**
	 * onCreate replaces this default with one of two title forms.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setLogo(R.drawable.button_selector_back);
		setTitleText("分享给好友");
		setAbContentView(R.layout.share_to_friend);
		initShare();
		FinalActivity.initInjectedView(this);
		Intent it = getIntent();
		shareContent = it.getStringExtra("sharecontent");
		path = it.getStringExtra("path");
		// There are three cases. Content without a path gets the plain app title. Content with a
		// path gets a title built from its first 11 characters; for example, "ABCDEFGHIJKLMNOP"
		// contributes "ABCDEFGHIJK". No content gets the plain title plus the default share text
		// resource.
		if (!TextUtils.isEmpty(shareContent)) {
			if (TextUtils.isEmpty(path)) {
				title = "示例应用";
				textView1.setVisibility(View.GONE);
			} else {
				textView1.setVisibility(View.GONE);
				title = "我在\"示例应用\"上" + shareContent.substring(0, 11) + "的训练记录";
			}
		} else {
			title = "示例应用";
			shareContent = getResources().getString(R.string.share_text);
		}
	}

	/**
	 * This method is bound through the injection annotations' click attribute, so it must stay
	 * public with this name and a single View parameter.
	 */
	public void itemClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.more_page_row1: // 短信
			ShareUtils.shareBaseContent(mController, this, title, path,
					shareContent, SHARE_MEDIA.SMS);
			break;
		case R.id.more_page_row2: // 新浪微博
			ShareUtils.shareBaseContent(mController, this, title, path,
					shareContent, SHARE_MEDIA.SINA);
			break;
		case R.id.more_page_row5: // 微信朋友圈
			ShareUtils.shareWeixinContentCircle(mController, this, title, path,
					shareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.more_page_row3: // 微信好友
			ShareUtils.shareWeixinContent(mController, this, title, path,
					shareContent, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.more_page_row4: // QQ好友
			ShareUtils.shareQQContent(mController, this, title, path,
					shareContent, SHARE_MEDIA.QQ);
			break;
		case R.id.more_page_row6: // QQ空间
			ShareUtils.shareQQZoneContent(mController, this, title, path,
					shareContent, SHARE_MEDIA.QZONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Request codes that belong to no SSO flow return no handler and are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
