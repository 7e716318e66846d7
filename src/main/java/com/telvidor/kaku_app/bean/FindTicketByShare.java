/*
 * Gson-mapped response for the find-ticket-by-share request. getInterface returns its endpoint
 * path and getTypeToken the type to parse into. It has the same code, success and message fields
 * as ActivteTicket, and code likewise defaults to 1.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FindTicketByShare implements JsonReqUtil.GsonObj , Serializable{

	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	
	@Expose
	public String message;

	@Override
	public String getInterface() {
		return "maccount!findTicketByShare.asp";
	}

	@Override
	public Type getTypeToken() {
		return new  TypeToken<FindTicketByShare>() {
        }.getType();
	}

}
