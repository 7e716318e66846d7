/*
 * Holds the reply of "mmember!saveSetting.asp", which carries only a success flag, read through
 * isSuccess, and no message. code stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存智能健身计划的设置
 */
public class SaveSetting implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 3928621361036809056L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getInterface() {
		return "mmember!saveSetting.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveSetting>() {
		}.getType();
	}
}
