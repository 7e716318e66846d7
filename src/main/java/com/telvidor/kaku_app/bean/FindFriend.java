/*
 * Gson-mapped list result for mmember!findFriend.asp with success and a FindFriendItem list behind
 * accessors; code is public yet also has getCode and setCode, so both paths touch the same field.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindFriend implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	/**
	 * Starts at 1 and keeps that value when the JSON omits code, since Gson runs the default
	 * constructor for this class.
	 */
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindFriendItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindFriendItem> getItems() {
		return items;
	}

	public void setItems(List<FindFriendItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mmember!findFriend.asp";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindFriend>() {
		}.getType();
	}
}
