/*
 * Result of a course plan lookup with a fixed mcoursev45 path; Gson fills code, success and items,
 * and each item pairs an id, detail and mode with a LoadActionItemPartsActions action.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindPlanByCourse implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * getItems returns null, not an empty list, when nothing was parsed.
	 */
	@Expose
	private List<FindPlanByCourseItem> items;
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<FindPlanByCourseItem> getItems() {
		return items;
	}
	public void setItems(List<FindPlanByCourseItem> items) {
		this.items = items;
	}
	@Override
	public String getInterface() {
		return "mcoursev45!findPlanByCourse.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<FindPlanByCourse>(){}.getType();
	}
	
}
