/*
 * Gson-mapped object for morder!saveProductType.asp reading code, success, a single OrderData
 * under order, and message.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class GetOrder implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * order and message are public and null when the JSON omits them; success stays false until
	 * Gson or setSuccess sets it.
	 */
	@Expose
	public OrderData order;
	@Expose
	public String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "morder!saveProductType.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<GetOrder>() {
		}.getType();
	}
}
