/*
 * Shows one approval message and lets the user agree with or reject it. onCreate reads the message
 * item and the id, parent and memberTo extras, then immediately sends a status update for that id.
 * Each button click posts an audit with type 1 for agree or 0 for reject. The audit payload is a
 * one-element JSON-style array string built from the values onCreate stored. On success, the
 * caller gets RESULT_OK and the screen closes.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.AuditMessage;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.telvidor.kaku_app.bean.UpdateMessageStatus;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShenpiDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.btn_disagree)
	private Button btn_disagree;

	@ViewInject(id = R.id.btn_agree)
	private Button btn_agree;

	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;

	/**
	 * This item supplies only the displayed content; the ids used in requests come from separate
	 * extras.
	 */
	private MessageListItem messageListItem;
	private int id;
	private String parent;
	private String memberTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_shenpidetail);
		FinalActivity.initInjectedView(this);
		setTitleText("审批");
		setLogo(R.drawable.button_selector_back);
		messageListItem = (MessageListItem) getIntent().getSerializableExtra(
				"MessageListItem");
		init();

		// A missing id extra defaults to 0, and that value is then sent in both requests.
		id = getIntent().getIntExtra("id", 0);
		memberTo = getIntent().getStringExtra("memberTo");
		parent = getIntent().getStringExtra("parent");
		// Without a parent extra, the message's own id is used; for example, id 42 gives parent
		// "42".
		if (parent == null) {
			parent = id + "";
		}
		// This must run after id is assigned, because it sends the current id.
		read();
	}

	private void read() {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id + "");
		// Every callback is empty, so the outcome of this update is neither shown nor acted on.
		UIDataProcess.reqData(UpdateMessageStatus.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
					}

					@Override
					public void onRuning(Object progress) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object error) {
					}
				});
	}

	private void init() {
		btn_agree.setOnClickListener(this);
		btn_disagree.setOnClickListener(this);
		if (messageListItem != null) {
			tv_content.setText(messageListItem.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_agree:
			audit(1);
			break;
		case R.id.btn_disagree:
			audit(0);
			break;
		}
	}

	private void audit(int type) {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// For type 1, id 42, parent "42" and memberTo "m", this produces [{type: '1', id: '42',
		// parent: '42', memberTo: 'm', content: ' ' }].
		String json = "[{type: '" + type + "', id: '" + id + "', parent: '"
				+ parent + "', memberTo: '" + memberTo
				+ "', content: ' ' }]";
		params.put("jsons", json);
		UIDataProcess.reqData(AuditMessage.class, params, 1,
				new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						AuditMessage result = (AuditMessage) response;
						// A null result and a false success flag both get the same failure
						// message.
						if (result != null && result.getSuccess()) {
							showToast("请求发送成功");
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("请求失败");
						}
					}

					@Override
					public void onRuning(Object progress) {
					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object error) {
						showToast("请检查网络");
					}
				});

	}
}
