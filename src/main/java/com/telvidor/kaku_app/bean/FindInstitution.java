/*
 * Holds the reply of "mactive!findInstitution.asp": success, message and the list of institutions.
 * code starts at 1 and keeps that value when the reply lacks it, since Gson builds the object
 * through the no-arg constructor.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 挑战的机构列表
 */
public class FindInstitution implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 256891909214250496L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	/**
	 * Null when the reply has no items field, so callers check it before iterating.
	 */
	@Expose
	private List<FindInstitutionItem> items;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<FindInstitutionItem> getItems() {
		return items;
	}

	@Override
	public String getInterface() {
		return "mactive!findInstitution.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindInstitution>() {
		}.getType();
	}
}
