/*
 * Holds the reply of "mqiandao!login.asp": success, message and an int key. code starts at 1 and
 * stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 签到登录：key 为签到凭证
 */
public class QianDaoLogin implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 3666820443164605899L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	/**
	 * An int, so it reads as 0 when the reply omits it.
	 */
	@Expose
	public int key;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getInterface() {
		return "mqiandao!login.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<QianDaoLogin>() {
		}.getType();
	}
}
