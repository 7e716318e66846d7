/*
 * Gson-mapped object for a delete call: getInterface picks the endpoint from obj, getTypeToken
 * gives Gson the DeleteCourse type to parse into, and the exposed fields code, success, message
 * and Key carry the JSON values.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteCourse implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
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
		return obj == 2 ? "mdiet!delete.asp" : "mcourse!delete.asp";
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
		return new TypeToken<DeleteCourse>() {
		}.getType();
	}
}
