/*
 * Gson-mapped plan list for mcourse!findPlanByCourse.asp holding code, success and items of
 * FindPlanByCourseItem, each of which carries its own nested action and an unexposed isChecked
 * flag.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindPlanByCourse implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * Null until Gson fills it or setItems runs; getItems hands back this same list.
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
		return "mcourse!findPlanByCourse.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindPlanByCourse>() {
		}.getType();
	}
}
