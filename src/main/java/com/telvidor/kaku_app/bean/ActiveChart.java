/*
 * Holds the reply of "mactive!chart.asp": a success flag, a message and a list of chart points.
 * getInterface returns that endpoint name, and getTypeToken gives the Gson type of this class for
 * parsing.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 挑战成绩曲线 (mactive!chart)
 */
public class ActiveChart implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 5552677230111379902L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	public List<ChartDataItem> items;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getInterface() {
		return "mactive!chart.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ActiveChart>() {
		}.getType();
	}
}
