/*
 * Sends user feedback: the text from editText1 and an optional contact from editText2. The two
 * values are built into a one-element JSON-like array with single-quoted values, URL-encoded, and
 * posted with the user's uuid through UIDataProcess. Views are bound by FinalActivity annotation
 * injection, and the button's click is routed to itemClick by name. A successful reply shows a
 * toast and closes the screen.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FeedBack;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackActivity extends BaseActivity {
	@ViewInject(id = R.id.editText1)
	private EditText editText1;
	@ViewInject(id = R.id.editText2)
	private EditText editText2;
	@ViewInject(id = R.id.button1, click = "itemClick")
	private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setLogo(R.drawable.button_selector_back);
		setTitleText("问题反馈");
		setAbContentView(R.layout.feedback);
		// Injection must follow setAbContentView, because it looks up the annotated ids in the
		// inflated layout.
		FinalActivity.initInjectedView(this);
	}

	/**
	 * This method is called through the click attribute of button1's annotation, so renaming it
	 * breaks the wiring. Only empty content is rejected; whitespace-only content passes, and the
	 * contact may be empty.
	 */
	public void itemClick(View v) {
		String content = editText1.getText().toString();
		String contact = editText2.getText().toString();
		if ("".equals(content)) {
			showToastInThread("请输入内容");
		} else {
			feedback(content, contact);
		}
	}

	// Escapes backslashes and quotes so user text cannot end the single-quoted values early
	private static String escape(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; for example, it's a\b becomes it\'s a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void feedback(String content, String contact) {
		// With content "hi" and an empty contact this produces [{content:'hi',link:''}], with
		// unquoted keys.
		String jsons = "[";
		jsons += new StringBuilder().append("{content:'").append(escape(content))
				.append("',").append("link:'").append(escape(contact)).append("'}")
				.toString();
		jsons += "]";

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(FeedBack.class, params, null,
				new ResponseListener(this) {

					@Override
					public void onSuccess(Object result) {
						FeedBack data = (FeedBack) result;
						if (data != null) {
							// A null result shows nothing; an unsuccessful one shows a failure
							// toast and keeps the screen open.
							if (data.success) {
								showToast("反馈成功");
								finish();
							} else {
								showToast("反馈失败");
							}
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

}
