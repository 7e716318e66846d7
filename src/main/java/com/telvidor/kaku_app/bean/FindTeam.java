/*
 * Gson-mapped team list for mactive!findTeam.asp: success and a FindTeamItem list are private
 * behind accessors, and code is public, starting at 1.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindTeam implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindTeamItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindTeamItem> getItems() {
		return items;
	}

	public void setItems(List<FindTeamItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mactive!findTeam.asp";
	}

	@Override
	public Type getTypeToken() {
		// Gson reads the JSON into FindTeam through this Type; the anonymous subclass is what lets
		// TypeToken capture it.
		return new TypeToken<FindTeam>() {
		}.getType();
	}
}
