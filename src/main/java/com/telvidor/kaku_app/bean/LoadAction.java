/*
 * Holds the reply of the load-action request. Gson fills items, success and code, and callers read
 * them through the accessors. getInterface and getTypeToken give the path and the target type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadAction implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	private List<LoadActionItem> items;
	@Expose
	private boolean success;
	/**
	 * code starts at 1 and keeps that value when the reply omits the key.
	 */
	@Expose
	public int code = 1;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<LoadActionItem> getItems() {
		return items;
	}

	public void setItems(List<LoadActionItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mcourse!loadAction.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadAction>() {
		}.getType();
		return type;
	}
}
