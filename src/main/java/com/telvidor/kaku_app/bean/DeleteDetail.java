/*
 * Gson-mapped object bound to the fixed mdiet!deleteDetail.asp endpoint, exposing code, success
 * and Key; getTypeToken returns DeleteDetail's own type for parsing.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteDetail implements JsonReqUtil.GsonObj, Serializable {
	/**
	 * code starts at 1, and Gson keeps that value when the JSON has no code key, since the default
	 * constructor runs the initializer.
	 */
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String Key;
	public int obj;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	@Override
	public String getInterface() {
		return "mdiet!deleteDetail.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteDetail>() {
		}.getType();
	}
}
