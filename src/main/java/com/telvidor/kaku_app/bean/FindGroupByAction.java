/*
 * Gson-mapped object for mcourse!findGroupByAction.asp that reads code, success and a single
 * GroupAction under the JSON key action rather than a list.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FindGroupByAction implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * Public and exposed, so callers read action directly; it is null when the JSON omits it.
	 */
	@Expose
	public GroupAction action;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "mcourse!findGroupByAction.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindGroupByAction>() {
		}.getType();
	}
}
