/*
 * Gson model for the mmember!chart.asp reply: a list of ChartDataItem records plus success,
 * message and a code that stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ChartData implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	private boolean success;
	@Expose
	public List<ChartDataItem> items;
	@Expose
	public String message;
	@Expose
	public int code = 1;
	
	public boolean getSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	@Override
	public String getInterface() {
		return "mmember!chart.asp";
	}
	
	@Override
	public Type getTypeToken() {
		return new TypeToken<ChartData>() {
		}.getType();
	}
}
