/*
 * Holds the reply of "mactive!save.asp", which carries only success and message besides code. code
 * starts at 1 and stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 发起挑战
 */
public class SaveActive implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 1943603776214548068L;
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
		return "mactive!save.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveActive>() {
		}.getType();
	}
}
