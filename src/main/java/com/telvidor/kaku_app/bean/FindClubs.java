/*
 * Gson-mapped paged result for mmember!findClubs.asp: private success, items of FindClubsItem and
 * pageInfo sit behind getters and setters, and code is public with a starting value of 1.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.PageInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindClubs implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindClubsItem> items;
	/**
	 * pageInfo arrives as a PageInfo object next to items; with no initializer it stays null when
	 * the JSON has no pageInfo key.
	 */
	@Expose
	private PageInfo pageInfo;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindClubsItem> getItems() {
		return items;
	}

	public void setItems(List<FindClubsItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mmember!findClubs.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindClubs>() {
		}.getType();
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
