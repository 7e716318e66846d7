/*
 * Shows one conversation thread as a chat list and lets the user reply to it. onCreate reads the
 * thread id, title name, the other member's id and a say-hi flag from the launching Intent, builds
 * the list and sends a status update for the thread. It then either fills the list at once or
 * first fetches the thread's messages through loadData. Fetched messages land in detailitems and
 * are turned into ChatMsgBean rows in mDataArrays, the list the adapter draws from. Sending posts
 * the text to the server and adds a bubble only after the server reports success.
 */
package com.telvidor.kaku_app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.adapter.WeiXinListViewAdapter;
import com.telvidor.kaku_app.bean.ChatMsgBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.MessageDetail;
import com.telvidor.kaku_app.bean.MessageDetailItem;
import com.telvidor.kaku_app.bean.SaveMessage;
import com.telvidor.kaku_app.bean.UpdateMessageStatus;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends  BaseActivity implements
		View.OnClickListener {
	private ListView lv;
	private WeiXinListViewAdapter mAdapter;
	private EditText et_content;
	private Button btn_send;

	/**
	 * Rows the adapter renders; the adapter is built over this same list, so every change here
	 * must be followed by notifyDataSetChanged.
	 */
	private List<ChatMsgBean> mDataArrays = new ArrayList<ChatMsgBean>();
	private String myImage;
	/**
	 * Raw messages from the last successful detail fetch; empty until loadData succeeds.
	 */
	private List<MessageDetailItem> detailitems=new ArrayList<MessageDetailItem>();

	private int id;// 消息id
	private String name;// 名字
	private String memberTo;// 消息对方id
	/**
	 * When true the fetch is skipped and initData runs on detailitems, which at that point in
	 * onCreate is still empty, so the chat starts blank.
	 */
	private boolean isSayHi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActionBar();
		setAbContentView(R.layout.activity_messagelist);

		id = this.getIntent().getIntExtra("id", 0);
		name = this.getIntent().getStringExtra("name");
		memberTo = this.getIntent().getStringExtra("memberTo");
		isSayHi=this.getIntent().getBooleanExtra("isSayHi", false);
		// Cached because sent bubbles are built later in a network callback and need the user's
		// own avatar.
		myImage = mApplication.getUserData().getImage();
		setTitleText(this.name);
		setLogo(R.drawable.button_selector_back);

		addRightButtonView(R.drawable.button_delete_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteDialog();
			}
		});
		// init must run before initData or loadData, since both call notifyDataSetChanged on
		// mAdapter, which init creates.
		init();
		read();
		if (isSayHi) {
			initData();
		} else {
			loadData();
		}

	}

	private void deleteDialog() {
		dialogOpen("提示", "确认删除消息吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming empties only the on-screen list; no request is sent here.
						mDataArrays.clear();
						mAdapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * 初始化聊天窗
	 */
	private void init() {
		lv = (ListView) this.findViewById(R.id.lv_msgList);
		btn_send = (Button) this.findViewById(R.id.btn_msgList_send);
		btn_send.setOnClickListener(this);
		et_content = (EditText) this.findViewById(R.id.et_msgList_content);

		mAdapter = new WeiXinListViewAdapter(this, mDataArrays);
		lv.setAdapter(mAdapter);
	}
	/**
	 * Posts the thread id with the user's uuid to the UpdateMessageStatus request; every callback
	 * is empty, so the outcome is neither shown nor waited on.
	 */
	private void read() {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id + "");
		UIDataProcess.reqData(UpdateMessageStatus.class, params, null,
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

	private void initData() {

		// This local id hides the field, so the comparison below uses the logged-in user's id as a
		// string, not the thread id.
		String id = mApplication.getUserData().getId() + "";
		
		// Walks detailitems from the end, so rows appear in reverse of the server's order; items
		// A, B, C are shown as C, B, A. mDataArrays is appended to, not cleared.
		for (int i = detailitems.size() -1 ; i >= 0; i--) {
			ChatMsgBean entity = new ChatMsgBean();
			String fromId = detailitems.get(i).getMemberFrom().getId();
			// msgType false marks a message from the logged-in user and true one from the other
			// member; send uses false for new outgoing bubbles too.
			if (fromId.equals(id)) {// 是自己
				entity.setMsgType(false);
				entity.setImage(detailitems.get(i).getMemberFrom().getImage());
			} else {// 不是自己

				entity.setMsgType(true);
				entity.setImage(detailitems.get(i).getMemberFrom().getImage());
			}
			entity.setText(detailitems.get(i).getContent());
			mDataArrays.add(entity);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void send() {
		final String contString = et_content.getText().toString();
		// Empty input is ignored with no message to the user.
		if (contString.length() != 0) {

			LoginBean userdata = mApplication.getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			// 转义引号和反斜杠，避免内容破坏消息格式
			String escaped = contString.replace("\\", "\\\\").replace("'", "\\'");
			// Backslashes are doubled before quotes are escaped, because in the other order the
			// backslash added before each quote would be doubled as well; input it's becomes
			// it\'s. The thread id goes in as parent and type is fixed to '2'.
			String jsons = "[{memberTo: '" + memberTo + "', type: '2', parent:"
					+ " '" + id + "', content: '" + escaped + "' }]";

			try {
				// If UTF-8 encoding threw, the jsons entry would be absent and the request would
				// still be sent.
				params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			UIDataProcess.reqData(SaveMessage.class, params, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object result) {
							SaveMessage fm = (SaveMessage) result;
							if (fm != null && fm.getSuccess()) {

								// The bubble uses the text captured before the request, not the
								// field's current contents, and appears only after the server
								// confirms.
								ChatMsgBean entity = new ChatMsgBean();
								entity.setDate(getDate());
								entity.setMsgType(false);
								entity.setText(contString);
								entity.setImage(myImage);

								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								et_content.setText("");
								// Scrolls to the row just added at the end.
								lv.setSelection(lv.getCount() - 1);
							} else {
								showToast("发送失败");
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
							// Runs after success and failure alike; toggleSoftInput toggles the
							// keyboard with HIDE_NOT_ALWAYS as the hide flag.
							removeProgressDialog();
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}

						@Override
						public void onFailure(Object result) {
							showToast("请检查网络");
						}
					});
		}
	}

	/**
	 * 获取当前系统时间
	 */
	private String getDate() {
		// Builds year-month-day hour:minute from local time with no zero padding; Calendar.MONTH
		// counts from 0, hence the +1, so January gives 1.
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day + " "
				+ hour + ":" + mins);

		return sbBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msgList_send:
			send();
			break;
		}
	}

	/**
	 * 加载消息详情
	 */
	private void loadData() {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(MessageDetail.class,
				params, null, new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						MessageDetail fm = (MessageDetail) result;
						if (fm != null && fm.getSuccess()) {
							// Replaces any earlier fetch result before initData turns it into
							// rows.
							detailitems=fm.getItems();
							initData();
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
						showToast("获取数据失败");
					}

				});
	}

}
