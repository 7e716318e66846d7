/*
 * Gson model for the mcourse!grade.asp reply with success, Key, message and code, each reachable
 * through a getter and setter. code is public as well as wrapped, and starts at 1, so it keeps
 * that value when the reply omits it. getTypeToken returns the CourseGrade type for
 * JsonReqUtil.GsonObj.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CourseGrade implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	private boolean success;
	@Expose
	private String Key;
	@Expose
	private String message;
	@Expose
	public int code = 1;
	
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

	public String getInterface() {
		return "mcourse!grade.asp";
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

	public Type getTypeToken() {
		return new TypeToken<CourseGrade>() {
		}.getType();
	}

}
