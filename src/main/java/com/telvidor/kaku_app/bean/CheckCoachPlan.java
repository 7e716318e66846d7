/*
 * Gson model for the mmember!checkCoachPlan.asp reply, carrying success, an integer hasValid, a
 * message and a code that defaults to 1. obj has no @Expose and getInterface does not read it, so
 * the endpoint is fixed.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CheckCoachPlan implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public boolean success;
	@Expose
	public int hasValid;
	@Expose
	public String message;
	@Expose
	public int code = 1;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return "mmember!checkCoachPlan.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CheckCoachPlan>() {}.getType();
	}

}
