/*
 * Response for a message audit request whose endpoint depends on the caller-set obj field; success
 * and Key are private with accessors.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AuditMessage implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	public int code = 1;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Expose
	private boolean success;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	@Expose
	private String Key;

	public int obj;  //obj = 1 审核 2对方已取消

	/**
	 * Only obj == 1 selects the audit endpoint. Any other value, including 2 and the default 0,
	 * selects the audit record endpoint.
	 */
	@Override
	public String getInterface() {
		return obj==1? "mmessage!audit.asp" : "mmessage!auditRecord.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<AuditMessage>() {
		}.getType();
	}


}
