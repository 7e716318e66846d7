/*
 * Gson model of the mcourse!appointment.asp reply, holding a success flag, a Key string, a message
 * and a result code that defaults to 1. getInterface supplies the endpoint name, and getTypeToken
 * supplies the Appointment type for JsonReqUtil.GsonObj.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Appointment implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 644101098509822049L;
	@Expose
	private boolean success;
	/**
	 * Under Gson's default naming, the capital K means this field maps to the JSON key Key.
	 */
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
		return "mcourse!appointment.asp";
	}

	public Type getTypeToken() {
		return new TypeToken<Appointment>() {
		}.getType();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
