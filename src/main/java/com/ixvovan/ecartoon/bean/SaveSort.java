/*
 * Minimal reply model for the sort save endpoint; only success and code are mapped, so Gson drops
 * any other reply fields.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SaveSort implements JsonReqUtil.GsonObj,Serializable{
	
	@Expose
	public boolean success;
	@Expose
	public int code = 1;

	@Override
	public String getInterface() {
		return "mcoursev45!saveSort.asp";
	}
	
	@Override
	public Type getTypeToken() {
	    return new com.google.gson.reflect.TypeToken<SaveSort>(){}.getType();
	}

}
