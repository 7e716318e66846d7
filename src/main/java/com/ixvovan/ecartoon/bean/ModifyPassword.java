package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 修改密码 (uuid, oldPassword, password: MD5)
 */
public class ModifyPassword implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 4490172368015529318L;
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
		return "mregisterv45!modifyPassword.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ModifyPassword>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
