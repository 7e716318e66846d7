/*
 * Response for the coach plan check. getInterface always returns one path, getTypeToken gives Gson
 * this class's Type, and the answer arrives in the string hasValid beside success and message.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CheckCoachPlan implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public int code = 1;

	@Expose
	public String hasValid;

	@Expose
	public boolean success;

	@Expose
	public String message;

	public int obj;

	@Override
	public String getInterface() {
		 return "mmemberv45!checkCoachPlan.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CheckCoachPlan>() {
		}.getType();
	}


}
