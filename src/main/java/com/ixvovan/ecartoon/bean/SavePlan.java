/*
 * Minimal reply model for the plan save endpoint that reads only success and code, with code left
 * at 1 if the reply omits it.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SavePlan implements JsonReqUtil.GsonObj,Serializable{

	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	
	@Override
	public String getInterface() {
		return "mcoursev45!savePlan.asp";
	}
	
	@Override
	public Type getTypeToken() {
	    return new com.google.gson.reflect.TypeToken<SavePlan>(){}.getType();
	}

}
