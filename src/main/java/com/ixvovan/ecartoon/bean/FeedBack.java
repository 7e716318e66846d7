/*
 * Result of a save call with only code and success; the path is fixed and getTypeToken returns
 * this class's own Type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FeedBack implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Override
	public String getInterface() {
		return "mticklingv45!save.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<FeedBack>(){}.getType();
	}
	

}
