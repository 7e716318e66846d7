/*
 * Result of a copy call: Gson fills code, success and message, while obj, set by the caller, picks
 * the path.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CopyPlan implements JsonReqUtil.GsonObj, Serializable{
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	
	public int obj =0;//2膳食 其余课程
	@Override
	public String getInterface() {
		// Exactly 2 gives the mdietv45 path; 0, the default, and every other value fall through to
		// mcoursev45.
		if(obj==2){
			return "mdietv45!copy.asp";
		}
		return "mcoursev45!copy.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CopyPlan>(){}.getType();
	}
}
