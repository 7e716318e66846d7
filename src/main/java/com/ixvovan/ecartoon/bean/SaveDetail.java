/*
 * Models the reply to saving a meal's food details: getInterface names the endpoint and only
 * success and code are kept.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存膳食明细 (uuid, jsons: URL-encoded JSON array of the meal's foods). Counterpart of
 * DeleteDetail ("mdietv45!deleteDetail.asp").
 */
public class SaveDetail implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -3576100925514400183L;
	@Expose
	private boolean success;
	/**
	 * Starts at 1, so a reply without a code key leaves it at 1.
	 */
	@Expose
	public int code = 1;

	@Override
	public String getInterface() {
		return "mdietv45!saveDetail.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveDetail>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}
}
