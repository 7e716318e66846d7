/*
 * Holds the reply of the product request: getInterface gives the request path and getTypeToken
 * gives the Gson type that the reply's exposed fields are read into.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.Product;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class GetProductInfo implements JsonReqUtil.GsonObj, Serializable {

	public int id;
	public String clubName;
	public int sum = 1;
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	@Expose
	public String message;
	@Expose
	public Product product;
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "morder.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<GetProductInfo>() {
		}.getType();
		return type;
	}
}
