/*
 * Holds the reply of "mactive!partake.asp": success, message and the order created on joining a
 * challenge, which carries the cost and the pay number. code starts at 1 and keeps that value when
 * the reply lacks it, since Gson builds the object through the no-arg constructor.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 报名参加挑战：生成的订单
 */
public class PartakeActive implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 4473408055521910151L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	private PartakeActiveItem order;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public PartakeActiveItem getOrder() {
		return order;
	}

	@Override
	public String getInterface() {
		return "mactive!partake.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<PartakeActive>() {
		}.getType();
	}
}
