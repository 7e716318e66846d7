/*
 * Default request callbacks bound to a BaseActivity: the progress dialog is shown when a request
 * starts and hidden when it finishes, and failure gives a network toast. onSuccess and onRuning do
 * nothing, so callers override onSuccess.
 */
package com.ixvovan.ecartoon;

import com.jmvc.util.IResponseListener;

/**
 * 加载进度小动画
 * 
 * 常用异常捕获
 */
public class ResponseListener implements IResponseListener {

	private BaseActivity act;

	public ResponseListener(BaseActivity act){
		this.act = act;
	}
	@Override
	public void onSuccess(Object response) {

	}

	@Override
	public void onRuning(Object response) {
	}

	@Override
	public void onReqStart() {
		act.showProgressDialog();
	}

	@Override
	public void onFinish() {
		act.removeProgressDialog();
	}

	@Override
	public void onFailure(Object response) {
		act.showToast("请检查网络");
	}
}
