/*
 * Result of a group delete call with a fixed mcoursev45 path; Gson fills code, success and the
 * items list, which are reached through getters and setters.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class DeleteGroup implements JsonReqUtil.GsonObj, Serializable {
	/**
	 * The explicit no-arg constructor only calls super; code still starts at 1 and items at null
	 * until parsed.
	 */
	public DeleteGroup() {
		super();
	}
	@Expose
	public int code = 1;
	
	@Expose
	private boolean success;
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
		return "mcoursev45!deleteGroup.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteGroup>(){}.getType();
	}
	
	
	
}
