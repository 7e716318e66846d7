/*
 * Gson-mapped object bound to mtickling!save.asp; code, starting at 1, and success are public
 * fields, and getTypeToken gives Gson the FeedBack type to parse into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FeedBack implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	public boolean success;

	@Override
	public String getInterface() {
		return "mtickling!save.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FeedBack>() {
		}.getType();
	}
}
