/*
 * Gson-mapped ranking list for mactive!findRanking.asp: success and a FindRankingItem list are
 * private behind getters and setters, and code is public, starting at 1.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindRanking implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * Null until set; setItems stores the given list itself, so later changes by the caller show
	 * through getItems.
	 */
	@Expose
	private List<FindRankingItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindRankingItem> getItems() {
		return items;
	}

	public void setItems(List<FindRankingItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mactive!findRanking.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindRanking>() {
		}.getType();
	}
}
