/*
 * Gson-mapped paged member list for mmember!findMember.asp: success, a list of FindMememberItem
 * and pageInfo are private behind accessors, and the public code field starts at 1.
 */
package com.telvidor.kaku_app.bean;



import com.ixvovan.ecartoon.bean.PageInfo;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindMemember implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * items holds FindMememberItem from the ecartoon bean package, not a type of this package;
	 * getItems returns the same list object, so changes made to it show in this instance.
	 */
	@Expose
	private List<FindMememberItem> items;
	@Expose
	private PageInfo pageInfo;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindMememberItem> getItems() {
		return items;
	}

	public void setItems(List<FindMememberItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mmember!findMember.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindMemember>() {
		}.getType();
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
