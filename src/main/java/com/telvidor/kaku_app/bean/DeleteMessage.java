/*
 * Gson-mapped object for mmessage!delete.asp that carries only code and success, reached through
 * the public code field and getSuccess and setSuccess.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteMessage implements JsonReqUtil.GsonObj, Serializable {
	/**
	 * Java serialization compares this id with the one stored in a stream of DeleteMessage;
	 * sharing the number with DeleteCourse has no effect across classes.
	 */
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "mmessage!delete.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteMessage>() {
		}.getType();
	}
}
