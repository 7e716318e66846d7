/*
 * Gson model for the copy-plan reply, with success, message and a code that defaults to 1. obj
 * starts at 0, which selects mcourse!copy.asp; setting it to 2 selects mdiet!copy.asp instead.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CopyPlan implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	
	public int obj = 0;
	
	@Expose
	public String message;
	
	@Override
	public String getInterface() {
		return obj == 2 ? "mdiet!copy.asp" : "mcourse!copy.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CopyPlan>() {}.getType();
	}

}
