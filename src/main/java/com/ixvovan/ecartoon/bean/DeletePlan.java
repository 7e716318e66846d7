/*
 * Result of a plan delete call holding just code and success, with a fixed mcoursev45 path and a
 * TypeToken for its own class.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeletePlan implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	public boolean success;

	@Override
	public String getInterface() {
		return "mcoursev45!deletePlan.asp";
	}
	
	@Override
	public Type getTypeToken() {
		return new TypeToken<DeletePlan>(){}.getType();
	}
	
	

}
