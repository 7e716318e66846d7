/*
 * Sends an order request on a background thread and, if the reply carries a transaction id, opens
 * the payment Initialize activity with it. doInBackground starts an HttpTask through a new
 * TaskExecutor stored in UmsGlobalInfo. It then polls UmsGlobalInfo.netResult, which this class
 * never sets itself. Utilss.activity must be set before execution, because every toast and launch
 * uses it.
 */
package com.telvidor.kaku_app.umspay;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hxcr.umspay.activity.Initialize;

public class AsyncAddCard extends AsyncTask<Integer, Integer, String> {
	@Override
	protected String doInBackground(Integer... params) {
		HttpTask httpTask = Utilss.getHttpTask(
				"https://203.0.113.10:8602/umspaysh/infControlor!testOrderProd.ac",
				"");
		UmsGlobalInfo.taskExecutor = new TaskExecutor(Utilss.activity);
		UmsGlobalInfo.currentHttpTask = httpTask;
		UmsGlobalInfo.taskExecutor.execute(httpTask);
		int i = 0;
		String str = null;
		// poll for the result for at most about 20 seconds
		while (UmsGlobalInfo.netResult == null) {
			// If another thread clears currentHttpTask while waiting, null is returned and the
			// failure toast is shown.
			if (UmsGlobalInfo.currentHttpTask == null) {
				UmsGlobalInfo.currentHttpTask = null;
				return str;
			}
			// Sleeps happen while i runs from 0 to 100, so the loop gives up after 101 × 200 ms ≈
			// 20.2 s.
			if (i > 100) {
				break;
			}
			i++;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (UmsGlobalInfo.netResult != null) {
			str = UmsGlobalInfo.netResult;
		}

		return str;
	}

	@Override
	protected void onPostExecute(String result) {
		// Cleared so the next request's poll waits for a new reply instead of reading this one.
		UmsGlobalInfo.netResult = null;
		Utilss.closeProgressDialog();
		if (result != null) {
			// The third "|"-separated field is the transaction id. A result with fewer than three
			// fields is treated as having an empty one.
			String[] temp = result.split("\\|");
			if (temp.length < 3 || temp[2] == null || temp[2].equals("")) {
				Toast.makeText(Utilss.activity, "TransId为空", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(Utilss.activity, Initialize.class);
				// The whole raw reply is passed on, and the outcome returns to Utilss.activity
				// under request code 0.
				intent.putExtra("xml", result);
				intent.putExtra("istest", "0");
				Utilss.activity.startActivityForResult(intent, 0);
			}
		} else {
			Toast.makeText(Utilss.activity, "下单失败！~~~~", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		Utilss.showProgressDialog();
	}
}
