/*
 * Result of a lookup whose single GroupAction carries a video, music and a group list; the path is
 * fixed.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FindGroupByAction implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	public String message;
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
		return "mcoursev45!findGroupByAction.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<FindGroupByAction>(){}.getType();
	}
}
