/*
 * Shows one submitted exercise record, taken from the MessageListItem in the intent, and lets the
 * user approve or reject it. In onCreate, view injection runs before init fills the text views,
 * and read() then sends UpdateMessageStatus for the message id without handling the reply. Each
 * button calls audit with status 1 or 0. A successful AuditMessage response sets RESULT_OK and
 * closes the screen.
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
import com.telvidor.kaku_app.bean.MessageDetail;
import com.telvidor.kaku_app.bean.MessageDetailItem;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.telvidor.kaku_app.bean.UpdateMessageStatus;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CheckDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.btn_checkDetail_agree)
	private Button btn_agree;
	@ViewInject(id = R.id.btn_checkDetail_disagree)
	private Button btn_disagree;

	@ViewInject(id = R.id.uname)
	private TextView uname;
	@ViewInject(id = R.id.sportyq)
	private TextView sportyq;
	@ViewInject(id = R.id.sportl)
	private TextView sportl;
	@ViewInject(id = R.id.sportll)
	private TextView sportll;
	@ViewInject(id = R.id.sportth)
	private TextView sportth;
	@ViewInject(id = R.id.sporttime)
	private TextView sporttime;
	@ViewInject(id = R.id.weight)
	private TextView weight;
	@ViewInject(id = R.id.sportname)
	private TextView sportname;
	@ViewInject(id = R.id.sportdate)
	private TextView sportdate;
	/**
	 * Message id from the intent, 0 when absent; read, loadData and audit all send it.
	 */
	private int id;
	private String memberTo;
	private MessageListItem messageListItem;
	/**
	 * Falls back to the id as text when the extra is missing.
	 */
	private String parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_checkdetail);
		// Must follow setAbContentView so the annotated views can be found, and must precede init,
		// which uses the buttons and text views.
		FinalActivity.initInjectedView(this);
		setTitleText("运动记录审核");
		setLogo(R.drawable.button_selector_back);
		messageListItem = (MessageListItem) getIntent().getSerializableExtra(
				"MessageListItem");
		// Runs before id is read, which is fine because it only uses messageListItem.
		init();
		id = getIntent().getIntExtra("id", 0);
		memberTo = getIntent().getStringExtra("memberTo");
		parent = getIntent().getStringExtra("parent");
		if (parent == null) {
			parent = id + "";
		}
		read();
	}

	/**
	 * Sends the id as a String, while audit and loadData send the int. Every callback is empty, so
	 * success or failure is never shown.
	 */
	private void read() {
		LoginBean loginBean = mApplication.getUserData();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("uuid", loginBean.getMessage());
		hashMap.put("id", "" + id);
		UIDataProcess.reqData(UpdateMessageStatus.class, hashMap, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {

					}

					@Override
					public void onRuning(Object result) {

					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Object result) {

					}
				});
	}

	private void init() {
		btn_agree.setOnClickListener(this);
		btn_disagree.setOnClickListener(this);
		// Without the serialized item, the text views stay empty, but both buttons still work.
		if (messageListItem != null) {
			try {
				// Shows the first ten characters of the content; a shorter string throws, the
				// exception is caught, and the date stays blank.
				sportdate.setText(messageListItem.getContent().substring(0, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
			uname.setText(messageListItem.getMemberFrom().getName());
			sportyq.setText(messageListItem.action);
			// Units are appended as literal text after each raw value.
			sportl.setText(messageListItem.strength + "Kg");
			sportll.setText(messageListItem.actionQuan + "Km");// 里程
			sportth.setText(messageListItem.memo);
			sporttime.setText(messageListItem.times + "分钟");
			weight.setText(messageListItem.weight + "Kg");
		}
	}

	@Override
	public void onClick(View v) {
		// Agree sends status 1 and disagree sends status 0.
		switch (v.getId()) {
		case R.id.btn_checkDetail_agree:
			audit(1);
			break;
		case R.id.btn_checkDetail_disagree:
			audit(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests MessageDetail for this id. On success it takes the first item but shows nothing
	 * from it; on failure it shows a toast.
	 */
	private void loadData() {
		LoginBean loginBean = mApplication.getUserData();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("uuid", loginBean.getMessage());
		hashMap.put("id", id);

		UIDataProcess.reqData(MessageDetail.class, hashMap, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {

						MessageDetail fm = (MessageDetail) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								// 成功 展示
								MessageDetailItem item = fm.getItems().get(0);

							} else {
								showToast("获取数据失败");
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object result) {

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
					public void onFailure(Object result) {
						showToast("请检查网络");
					}
				});

	}

	/**
	 * Posts uuid, id and status; type is the 1 or 0 chosen in onClick.
	 */
	private void audit(int type) {
		LoginBean loginBean = mApplication.getUserData();

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("uuid", loginBean.getMessage());
		hashMap.put("id", id);
		hashMap.put("status", type);

		UIDataProcess.reqData(AuditMessage.class, hashMap, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {

						AuditMessage fm = (AuditMessage) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("请求发送成功");
								// Reports success to the activity that started this screen before
								// closing it.
								setResult(RESULT_OK);
								finish();
							} else {
								showToast("请求失败");
							}
						} else {
							showToast("请求失败");
						}
					}

					@Override
					public void onRuning(Object result) {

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
					public void onFailure(Object result) {
						// Only a toast is shown here; unlike onFinish, this callback does not
						// remove the progress dialog.
						showToast("请检查网络");
					}
				});

	}

}
