/*
 * Status-only response for the ticket request. getInterface names one fixed endpoint, getTypeToken
 * gives Gson this class's Type, and code starts at 1 until parsed data replaces it.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**领取活动券
 */
public class ActivteTicket implements JsonReqUtil.GsonObj, Serializable {


	@Expose
	public int code = 1;

	@Expose
	public String message;
	@Expose
	public boolean success;

	@Override
	public String getInterface() {
		return "maccountsv45!activeTicket.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ActivteTicket>() {
		}.getType();
	}

}
