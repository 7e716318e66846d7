/*
 * Gson model for the mmember!bindChannel.asp reply, with only a success flag and a code that stays
 * 1 when the reply omits it; getInterface and getTypeToken fulfil JsonReqUtil.GsonObj.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BindChannel implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	private boolean success;
	@Expose
	public int code = 1;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "mmember!bindChannel.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<BindChannel>() {
		}.getType();
	}
}
