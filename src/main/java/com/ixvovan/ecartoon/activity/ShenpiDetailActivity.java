/*
 * Shows a message's content passed in the launching Intent and lets the user approve or reject it.
 * On creation it reads the item, message id, recipient and parent from the Intent, then sends a
 * request marking the message read. Either button builds a one-element JSON array carrying type 1
 * or 0, URL-encodes it and sends it with the user's uuid. A successful reply returns RESULT_OK and
 * closes the screen; otherwise a toast is shown.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.AuditMessage;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.ixvovan.ecartoon.bean.UpdateMessageStatus;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenpiDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.btn_agree)
	private Button btn_agree;
	@ViewInject(id = R.id.btn_disagree)
	private Button btn_disagree;
	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;
	private MessageListItem messageListItem;
	private int id;// 消息ID
	private String memberTo;
	private String parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenpidetail);
		// Must run after setContentView so the annotated views resolve; init() dereferences them
		// next.
		FinalActivity.initInjectedView(this);
		setTitle("审批");
		messageListItem = (MessageListItem) getIntent().getSerializableExtra(
				"MessageListItem");
		init();
		// Defaults to 0 when the extra is absent.
		id = getIntent().getIntExtra("id", 0);
		memberTo = getIntent().getStringExtra("memberTo");
		parent = getIntent().getStringExtra("parent");
		// Falls back to the message's own id, so id 42 with no parent extra gives "42".
		if (parent == null) {
			parent = id + "";
		}
		read();
	}

	/***
	 * 表示消息已阅读
	 */
	private void read() {

		// Every callback below is empty, so the outcome of this request is never shown to the
		// user.
		LoginBean lb = getMyApplication().getUserData();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("uuid", lb.getMessage());
		m.put("id", id + "");
		UIDataProcess.reqData(UpdateMessageStatus.class, m, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onRuning(Object object) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object object) {
					}
				});
	}

	/**
	 * Content is set only when an item was passed in; otherwise the text view keeps its layout
	 * text.
	 */
	private void init() {
		btn_agree.setOnClickListener(this);
		btn_disagree.setOnClickListener(this);

		if (messageListItem != null) {
			tv_content.setText(messageListItem.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		// Agree maps to type 1, disagree to type 0.
		switch (v.getId()) {
		case R.id.btn_agree:
			audit(1);
			break;
		case R.id.btn_disagree:
			audit(0);
			break;
		default:
			break;
		}
	}

	private void audit(int i) {
		LoginBean lb = getMyApplication().getUserData();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("uuid", lb.getMessage());

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", i);
			jsonObject.put("id", id);
			jsonObject.put("parent", parent);
			jsonObject.put("memberTo", memberTo);
			jsonObject.put("content", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array always holds exactly one object, e.g.
		// [{"type":1,"id":42,"parent":"42","content":""}] when memberTo is null, since
		// JSONObject.put drops a key whose value is null.
		jsonArray.put(jsonObject);

		String s = jsonArray.toString();
		try {
			// If encoding throws, the "jsons" key is never added and the request is sent without
			// it.
			m.put("jsons", URLEncoder.encode(s, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIDataProcess.reqData(AuditMessage.class, m, 1,
				new IResponseListener() {

					@Override
					public void onSuccess(Object object) {
						AuditMessage auditMessage = (AuditMessage) object;
						// A null reply counts as failure, the same as success being false.
						if (auditMessage != null && auditMessage.getSuccess()) {
							showToast("请求发送成功");
							// Lets the calling screen know the audit went through before this one
							// closes.
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("请求失败");
						}
					}

					@Override
					public void onRuning(Object object) {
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
					public void onFailure(Object object) {
						// Transport failure shows a different toast from a reply that reports
						// failure.
						showToast("请检查网络");
					}
				});
	}

}
