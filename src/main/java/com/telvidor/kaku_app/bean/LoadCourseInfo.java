/*
 * Holds the reply of the course-info request. Gson fills the exposed items, success and code, and
 * callers read them through the getters. getInterface and getTypeToken supply the path and the
 * target type. The item type is imported from another package.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadCourseInfo implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	private List<LoadCourseInfoItem> items;
	@Expose
	private boolean success;
	/**
	 * The default of 1 stays when the reply has no code key.
	 */
	@Expose
	public int code = 1;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<LoadCourseInfoItem> getItems() {
		return items;
	}

	public void setItems(List<LoadCourseInfoItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mcourse!loadCourseInfo.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadCourseInfo>() {
		}.getType();
		return type;
	}
}
