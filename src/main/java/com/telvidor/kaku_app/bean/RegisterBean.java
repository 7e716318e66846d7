/*
 * Holds the reply of "mmember!register.asp": success, read through isSuccess, and message. code
 * starts at 1 and keeps that value when the reply lacks it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 注册
 */
public class RegisterBean implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 6394832664092013011L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getInterface() {
		return "mmember!register.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<RegisterBean>() {
		}.getType();
	}
}
