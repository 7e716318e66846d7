/*
 * Gson model for the audit reply, with success, Key and code. obj chooses the endpoint:
 * getInterface returns mmessage!audit.asp when obj is 1, and mmessage!auditRecord.asp for any
 * other value, including the default 0.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AuditMessage implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	private boolean success;
	@Expose
	private String Key;
	@Expose
	public int code = 1;
	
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

	public String getInterface() {
		return obj == 1 ? "mmessage!audit.asp" : "mmessage!auditRecord.asp";
	}

	public Type getTypeToken() {
		return new TypeToken<AuditMessage>() {
		}.getType();
	}

}
