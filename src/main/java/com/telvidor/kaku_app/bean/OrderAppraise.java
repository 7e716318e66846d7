/*
 * Holds the result of the order-appraise request, carrying only success, code and message from the
 * reply; getInterface gives the path and getTypeToken the target type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class OrderAppraise implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	@Expose
	public String message;
	/**
	 * Not exposed and not read here.
	 */
	public int obj;
	@Override
	public String getInterface() {
		return "morder!orderAppraise.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<OrderAppraise>() {
		}.getType();
		return type;
	}
}
