/*
 * Gson-mapped object for mcourse!deletePlan.asp with public code and success fields and no
 * accessors, so callers read the fields directly; getTypeToken returns DeletePlan's own type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeletePlan implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	public boolean success;

	@Override
	public String getInterface() {
		return "mcourse!deletePlan.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<DeletePlan>() {
		}.getType();
	}
}
