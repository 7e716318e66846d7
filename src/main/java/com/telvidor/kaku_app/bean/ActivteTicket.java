/*
 * Gson-mapped response for the coupon activation request. getInterface supplies the endpoint path,
 * and getTypeToken supplies the type used for parsing. Only the @Expose fields map to JSON, and
 * code stays 1 unless the response sets it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ActivteTicket implements JsonReqUtil.GsonObj , Serializable{

	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	
	@Expose
	public String message;

	@Override
	public String getInterface() {
		return "maccount!activeTicket.asp";
	}

	@Override
	public Type getTypeToken() {
		return new  TypeToken<ActivteTicket>() {
        }.getType();
	}

}
