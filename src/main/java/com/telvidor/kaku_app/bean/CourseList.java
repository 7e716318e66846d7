/*
 * Gson model for a course or diet plan list: success, a list of CourseListItem rows, hasRel,
 * message and code. Callers choose the list through obj, which getInterface reads: 1 or 3 gives
 * mcourse.asp, and any other value, the default 0 among them, gives mdiet.asp.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.CourseListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CourseList implements JsonReqUtil.GsonObj, Serializable{

	@Expose
	private boolean success;
	@Expose
	private List<CourseListItem> items;
	
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CourseListItem> getItems() {
		return items;
	}

	public void setItems(List<CourseListItem> items) {
		this.items = items;
	}

	public Type getTypeToken() {
		return new TypeToken<CourseList>() {
		}.getType();
	}

	@Override
	public String getInterface() {
		return obj == 1 || obj == 3 ? "mcourse.asp" : "mdiet.asp";
	}

	public int obj;
	@Expose
	public int code = 1;
	
	@Expose
    public boolean hasRel;
	
	@Expose
    public String message;
}
