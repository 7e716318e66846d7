/*
 * Gson-mapped list result for mactive!findAction.asp: success and a list of FindActionItem are
 * private behind accessors, while code is public and starts at 1.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindAction implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindActionItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindActionItem> getItems() {
		return items;
	}

	public void setItems(List<FindActionItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mactive!findAction.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindAction>() {
		}.getType();
	}
}
