/*
 * Background service that polls the server for new messages and turns each one into a status-bar
 * notification. Each start command rebuilds the notification template and the target intent, but
 * only the first start creates the polling thread. That thread calls getServerMessage2 once a
 * minute. getServerMessage2 fills the shared notification, intent and name fields from the reply
 * and posts one notification per message. onDestroy clears the running flag and cancels every
 * notification this service has posted.
 */
package com.telvidor.kaku_app;


import com.ixvovan.ecartoon.MyApp;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.telvidor.kaku_app.activity.MessageActivity;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.MessageList;
import com.telvidor.kaku_app.bean.MessageList2;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 推送消息Service
 */
public class MessageService extends Service {
	private String TAG = "-----------";// Log标签
	private MessageThread messageThread = null;// 消息线程
	private String result;// 返回消息
	private String name;// 返回消息来源姓名
	private Intent messageIntent = null;// 推送消息Intent
	private PendingIntent messagePendingIntent = null;// 推送消息延迟Intent
	/**
	 * Starts at 1000 and goes up by one after each posted message. Three messages therefore use
	 * ids 1000, 1001 and 1002, and each one stays visible instead of replacing the last.
	 */
	private int messageNotificationID = 1000;// 通知id号
	private Notification messageNotification = null;// 通知消息
	private NotificationManager messageNotificatioManager = null;// 通知消息管理
	private RemoteViews contentView = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {// 启动Service
		// These fields are rebuilt on every start command, and the callbacks in getServerMessage2
		// read them. The first poll runs only after this method has set them.
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.logo; // 消息图标
		messageNotification.tickerText = "您有新的消息";

		messageNotification.defaults |= Notification.DEFAULT_SOUND;// 声音提醒
		messageNotification.defaults |= Notification.DEFAULT_LIGHTS;// 指示灯
		messageNotification.defaults |= Notification.DEFAULT_VIBRATE;// 震动
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 自动清除
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 通知管理
		messageIntent = new Intent(this, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置延迟消息
		
		// The null check keeps one polling thread alive across repeated start commands.
		if (messageThread == null) {
			messageThread = new MessageThread();// 新建消息进程
			messageThread.isRunning = true;
			messageThread.start();// 启动消息进程
		}
		
		Log.i(TAG, "startCommand");
		
		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	class MessageThread extends Thread {// 通知消息类
		public boolean isRunning = true;

		public void run() {
			// The flag is checked only between cycles, so after onDestroy the loop ends once the
			// current sleep or request finishes.
			while (isRunning) {
				try {
					getServerMessage2();// 消息搜索方法
					// Sixty seconds between polls. An interrupt is caught and only logged, and the
					// loop goes on.
					Thread.sleep(1 * 60 * 1000);// 休眠间隔
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 服务器消息通知
	 */
	public void getServerMessage2() {
		LoginBean userdata = ((MyApp) getApplication()).getUserData();
		// When no user is logged in, the poll sends no request.
		if (userdata!=null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			
			// A null flag makes reqData check the reply's code field, so a code of 0 sends the
			// user to the login screen instead of calling onSuccess.
			UIDataProcess.reqData(MessageList2.class, params, null, new IResponseListener(){


				@Override
				public void onSuccess(Object response) {
					MessageList2 fm = (MessageList2) response;
					if (fm!=null&&fm.getSuccess()) {
						List<MessageListItem> data = fm.getItems();
						if (data!=null && data.size()>0) {
							Iterator<MessageListItem>  iterator =data.iterator();
							while(iterator.hasNext()){
								MessageListItem messageListItem = iterator.next();
								result = messageListItem.getContent();
								name = messageListItem.getMemberFrom().getName();
								String serverMessage = result;
								// Items with null or empty content are skipped and use no
								// notification id.
								if (serverMessage != null && !"".equals(serverMessage)) {
									messageIntent.putExtra("message", serverMessage);
									// The request code equals the notification id, so each message
									// gets its own PendingIntent. FLAG_CANCEL_CURRENT makes it
									// carry the message extra just set.
									messagePendingIntent = PendingIntent.getActivity(MessageService.this,
											messageNotificationID, messageIntent,PendingIntent.FLAG_CANCEL_CURRENT);
									messageNotification.setLatestEventInfo(MessageService.this, name, serverMessage,messagePendingIntent);
									messageNotificatioManager.notify(messageNotificationID,messageNotification);
									Log.i(TAG, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f");
									messageNotificationID++;
								}
							}
						}else{
							result = null;
						}
					}else{
						result = null;
					}
				}

				@Override
				public void onRuning(Object response) {
				}

				@Override
				public void onReqStart() {
					result = null;
					name = null;
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(Object response) {
					result = null;
				}});
		}
	}
	
	/**
	 * 服务器消息通知
	 */
	public void getServerMessage() {
		// Fetches page 1 of up to 20 messages of type 3 and stores only the first item's content
		// and sender in result and name. It posts no notification.
		LoginBean userdata = ((MyApp) getApplication()).getUserData();
		if (userdata!=null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("type", 3);
			params.put("pageSize", "20");
			params.put("currentPage", "1");
			
			UIDataProcess.reqData(MessageList.class, params, null, new IResponseListener(){


				@Override
				public void onSuccess(Object response) {
					MessageList fm = (MessageList) response;
					if (fm!=null&&fm.getSuccess()) {
						List<MessageListItem> data = fm.getItems();
						if (data!=null && data.size()>0) {
							result = data.get(0).getContent();
							name = data.get(0).getMemberFrom().getName();
						}else{
							result = null;
						}
					}else{
						result = null;
					}
				}

				@Override
				public void onRuning(Object response) {
				}

				@Override
				public void onReqStart() {
					result = null;
					name = null;
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(Object response) {
					result = null;
				}});
		}
	}

	@Override
	public void onDestroy() {// 停止Service
		// Sets the flag that the polling thread checks before each cycle, then removes all
		// notifications this service has posted.
		messageThread.isRunning = false;
		messageNotificatioManager.cancelAll();
		super.onDestroy();
		Log.i(TAG, "destroy");
	}
}
