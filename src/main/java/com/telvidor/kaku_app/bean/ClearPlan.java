/*
 * Gson model for the clear-plan reply. obj picks the endpoint: 2 gives mdiet!clean.asp, and every
 * other value, including the default 0, gives mcourse!clean.asp.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ClearPlan implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return obj == 2 ? "mdiet!clean.asp" : "mcourse!clean.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ClearPlan>() {}.getType();
	}

}
