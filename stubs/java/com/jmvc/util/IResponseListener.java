// Stand-in for the app's unpublished com.jmvc.util library: the callbacks of one server request.
package com.jmvc.util;

public interface IResponseListener {
	void onReqStart();

	void onSuccess(Object obj);

	void onRuning(Object obj);

	void onFailure(Object obj);

	void onFinish();
}
