package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存地区 (uuid, province, city, county)
 */
public class SaveArea implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -2714409316645230947L;
	@Expose
	private boolean success;
	@Expose
	private String message;
	/**
	 * Starts at 1 and keeps that value when the reply has no code key; 0 means the session is gone.
	 */
	@Expose
	public int code = 1;

	@Override
	public String getInterface() {
		return "mmemberv45!saveArea.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveArea>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
