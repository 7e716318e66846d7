/*
 * Reply model for the member data request, combining a list of RecordBean training records, a body
 * analysis object and the integers bmiHigh and bmiLow.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ShowRecord implements JsonReqUtil.GsonObj, Serializable {

	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	@Expose
	public String message;
	@Expose
	public List<RecordBean> trainRecord;
	@Expose
	public AnalyseBodyData body;
	
	/**
	 * When the reply lacks them, bmiHigh and bmiLow stay 0.
	 */
	@Expose
	public int bmiHigh;
	@Expose
	public int bmiLow;

	@Override
	public String getInterface() {
		return "mmemberv45!showMemberData.asp";
	}
	
	@Override
	public Type getTypeToken() {
	    return new com.google.gson.reflect.TypeToken<ShowRecord>(){}.getType();
	}

}
