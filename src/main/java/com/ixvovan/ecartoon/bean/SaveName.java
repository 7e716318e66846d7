package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存昵称 (uuid, name: URL-encoded)
 */
public class SaveName implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -8260115933079285411L;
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
		return "mmemberv45!saveName.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveName>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
