/*
 * Result of a detail delete call; getInterface always returns the mdietv45 deleteDetail path, so
 * obj, though public, has no effect on routing.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteDetail implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * Capitalised Key is the name Gson matches by default; getKey and setKey wrap it.
	 */
	@Expose
	private String Key;
	
	public int obj;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	@Override
	public String getInterface() {
		return "mdietv45!deleteDetail.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteDetail>(){}.getType();
	}
}
