/*
 * Result of a grade call with the same fields as DeleteCourse, success, Key, code and message,
 * each behind a getter and setter, but with a single fixed mmemberv45 path and no obj switch.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Grade implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	private boolean success;
	/**
	 * Capitalised Key is matched by that exact name under Gson's default naming; setKey assigns it
	 * from the lowercase parameter.
	 */
	@Expose
	private String Key;
	@Expose
	public int code = 1;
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
		return "mmemberv45!grade.asp";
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
		return new TypeToken<Grade>() {
		}.getType();
	}

}
