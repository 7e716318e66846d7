/*
 * Collects a feedback message and an optional contact, then submits them with the user's uuid.
 * onCreate injects the views with afinal and may prefill the message from the text extra. The
 * button's click attribute routes taps to itemClick, which checks the message and calls feedback.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.FeedBack;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackActivity extends BaseActivity {
	@ViewInject(id=R.id.editText1)
	private EditText editText1;
	@ViewInject(id=R.id.editText2)
	private EditText editText2;
	@ViewInject(id=R.id.button1, click = "itemClick")
	private Button button1;
	private String text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setTitle("问题反馈");
		// Injection must follow setContentView so the annotated ids can be found; it also wires
		// button1 to itemClick by name.
		FinalActivity.initInjectedView(this);
		text = getIntent().getStringExtra("text");
		if(!TextUtils.isEmpty(text)){
			editText1.setText(text);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps this screen from showing an options menu.
		return false;
	}

	public void itemClick(View v) {
		String content = editText1.getText().toString();
		String contact = editText2.getText().toString();
		// Only the message is required; an empty contact is still sent.
		if ("".equals(content)) {
			showToastInThread("请输入内容");
		} else {
			feedback(content, contact);
		}
	}

	private void feedback(String content, String contact) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		paramJ.put("content", content);
		paramJ.put("link", contact);
		Gson gson = new GsonBuilder().create();
		// The single-object map is wrapped in brackets to form a JSON array, and LinkedHashMap
		// keeps content before link, e.g. [{"content":"hi","link":""}].
		String s = "[" + gson.toJson(paramJ) + "]";
		try {
			// The JSON is URL-encoded as UTF-8; if encoding threw, the jsons parameter would be
			// left out of the request.
			params.put("jsons", URLEncoder.encode(s, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIDataProcess.reqData(FeedBack.class, params, null,
				new ResponseListener(this) {
					@Override
					public void onSuccess(Object arg0) {
						FeedBack data = (FeedBack) arg0;
						// A null result shows no toast and keeps the screen open.
						if (data != null) {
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
}
