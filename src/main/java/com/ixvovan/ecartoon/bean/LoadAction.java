/*
 * Result of an action load call with a fixed mcoursev45 path; Gson fills code, success and items,
 * which hold LoadActionItem entries.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadAction implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<LoadActionItem> items;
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
		return "mcoursev45!loadAction.asp";
	}
	@Override
	public Type getTypeToken() {
		// The anonymous TypeToken subclass captures LoadAction as the Type that Gson needs to
		// build this class from JSON.
		return new TypeToken<LoadAction>(){}.getType();
	}
	
	
}
