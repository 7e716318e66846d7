/*
 * Shows a fixed terms document, bundled in the app's assets, in a WebView under a back-button
 * action bar.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SevProtocolActivity extends BaseActivity {
	@ViewInject(id = R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.regprotocol);
		FinalActivity.initInjectedView(this);
		setTitleText("健身合同通用条款");
		setLogo(R.drawable.button_selector_back);
		webview.loadUrl("file:///android_asset/jianshenxieyi.html");
	}
}
