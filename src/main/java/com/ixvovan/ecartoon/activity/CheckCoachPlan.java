/*
 * Response type for the check-coach-plan request, giving its endpoint path and its Gson type.
 */
package com.ixvovan.ecartoon.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CheckCoachPlan implements JsonReqUtil.GsonObj, Serializable{
	private static final long serialVersionUID = 7391273847737818353L;
	
	@Expose public String hasValid;
	/**
	 * Stays 1 when the response omits code.
	 */
	@Expose public int code = 1;
	@Expose public boolean success;
	@Expose public String message;
	public int obj;
	
	@Override
	public String getInterface() {
		return "mmemberv45!checkCoachPlan.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CheckCoachPlan>() {}.getType();
	}
}
