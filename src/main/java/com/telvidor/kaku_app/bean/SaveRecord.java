/*
 * Carries only success and message besides code, and getTypeToken gives the Gson type for parsing.
 * code starts at 1 and keeps that value when the reply lacks it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Saves a sport record of a day ("mmember!saveRecord.asp").
 */
public class SaveRecord implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getInterface() {
		return "mmember!saveRecord.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveRecord>() {
		}.getType();
	}
}
