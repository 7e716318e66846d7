/*
 * Holds the reply of the grade request. Gson fills the exposed success, code, Key and message
 * fields, and callers read them through the getters. getInterface names the path and getTypeToken
 * names the target type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Grade implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	/**
	 * The field name begins with a capital K, and Gson matches keys to field names exactly as
	 * written, so the reply key must also be Key unless a naming policy maps it.
	 */
	@Expose
	private String Key;
	@Expose
	private String message;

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
		return "mmember!grade.asp";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<Grade>() {
		}.getType();
		return type;
	}
}
