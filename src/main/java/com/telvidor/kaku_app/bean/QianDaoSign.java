/*
 * Holds the reply of "mqiandao!sign.asp", which carries only success and message besides code.
 * getTypeToken gives the Gson type for parsing, and code stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 签到
 */
public class QianDaoSign implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 2212756094368500259L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getInterface() {
		return "mqiandao!sign.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<QianDaoSign>() {
		}.getType();
	}
}
