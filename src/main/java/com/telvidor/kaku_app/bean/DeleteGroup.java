/*
 * Gson-mapped object for mcourse!deleteGroup.asp holding code, success and a list of
 * DeleteGroupItem elements; getTypeToken hands Gson the DeleteGroup type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class DeleteGroup implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * items stays null until set or filled from JSON; each element is a DeleteGroupItem, which has
	 * no fields, so Gson keeps none of an element's keys.
	 */
	@Expose
	private List<DeleteGroupItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<DeleteGroupItem> getItems() {
		return items;
	}

	public void setItems(List<DeleteGroupItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mcourse!deleteGroup.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteGroup>() {
		}.getType();
	}
}
