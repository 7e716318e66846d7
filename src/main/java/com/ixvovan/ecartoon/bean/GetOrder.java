/*
 * Result of an order save call carrying an OrderData order with code, success and message; the
 * path is fixed and getTypeToken returns this class's Type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class GetOrder implements JsonReqUtil.GsonObj, Serializable {
	/**
	 * success is private and read through getSuccess, while the other fields are public.
	 */
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	@Expose
	public String message;
	@Expose
	public OrderData order;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "morderv45!saveProductType.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<GetOrder>() {
		}.getType();
	}

}
