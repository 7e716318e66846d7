package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 校验并绑定手机号 (uuid, mobile, code, flag)
 */
public class ValidMobile implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -6038120573319014447L;
	@Expose
	private boolean success;
	@Expose
	private String message;
	/**
	 * Starts at 1 and keeps that value when the reply has no code key; 0 means the session is gone.
	 */
	@Expose
	public int code = 1;

	@Override
	public String getInterface() {
		return "mregisterv45!validMobile.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ValidMobile>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
