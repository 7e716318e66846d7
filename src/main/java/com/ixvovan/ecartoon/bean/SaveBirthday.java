package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存生日 (uuid, birthday yyyy-MM-dd)
 */
public class SaveBirthday implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7105624488193740261L;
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
		return "mmemberv45!saveBirthday.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveBirthday>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
