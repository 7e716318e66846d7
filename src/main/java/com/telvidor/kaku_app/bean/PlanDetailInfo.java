/*
 * Holds the reply of the plan load request. Gson fills success, one PlanInfo item and the
 * currentPage and totalPage counters; getInterface gives the path and getTypeToken the type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PlanDetailInfo implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	/**
	 * Unexposed and unread here.
	 */
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public PlanInfo item;
	@Expose
	public int currentPage;
	@Expose
	public int totalPage;

	@Override
	public String getInterface() {
		return "mcourse!loadPlan.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<PlanDetailInfo>() {
		}.getType();
		return type;
	}

}
