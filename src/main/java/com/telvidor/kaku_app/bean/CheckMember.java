/*
 * Gson model for the mmember!checkMember.asp reply. isMember arrives as a string, not a boolean,
 * next to success, message and a code that defaults to 1. The endpoint is fixed, since
 * getInterface ignores obj.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.Member;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CheckMember implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public boolean success;
	@Expose
	public String isMember;
	@Expose
	public String message;
	@Expose
	public int code = 1;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return "mmember!checkMember.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CheckMember>() {}.getType();
	}

}
