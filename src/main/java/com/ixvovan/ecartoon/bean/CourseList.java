/*
 * Result of a list call whose .asp path depends on obj; Gson fills items, member, hasRel and the
 * status fields, which are read through the accessors after parsing.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CourseList implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<CourseListItem> items;
	@Expose
	public String message;
	@Expose
	public Member member;
	@Expose
	public boolean hasRel;
	
	public int obj;//1，3是课程 4是计划日期 其余是膳食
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
	@Override
	public String getInterface() {
		// Example: obj 3 yields mcoursev45.asp, obj 4 the ShowPlanDate path, and obj 0 or 2 yields
		// mdietv45.asp.
		switch (obj) {
		case 1:
		case 3:
			return "mcoursev45.asp";
		case 4:
			return "mmemberv45!ShowPlanDate.asp";
		default:
			return "mdietv45.asp";
		}
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<CourseList>(){}.getType();
	}
	
	
}
