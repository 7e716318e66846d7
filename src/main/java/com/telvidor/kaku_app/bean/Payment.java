/*
 * Holds the reply of the product payment request. Gson fills code, success, message, an OrderData
 * order and the info and sign strings, and success is read through getSuccess. getInterface and
 * getTypeToken give the path and the target type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Payment implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	public int obj;
	@Expose
	public String message;
	@Expose
	public OrderData order;
	@Expose
	public String info;
	@Expose
	public String sign;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "morder!paymentProductType.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<Payment>() {
		}.getType();
		return type;
	}
}
