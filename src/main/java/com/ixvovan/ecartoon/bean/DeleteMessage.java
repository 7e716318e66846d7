/*
 * Result of a message delete call: only success and code are read, the path is fixed, and
 * getTypeToken gives Gson this class's Type through an anonymous TypeToken subclass.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteMessage implements JsonReqUtil.GsonObj,Serializable{
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	private boolean success;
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
		return "mmessage!delete.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteMessage>(){}.getType();
	}
	
}
