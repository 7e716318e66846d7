/*
 * Gson-mapped paged result for mmember!findCoach.asp whose items are FindCoachItem objects from
 * the ecartoon bean package, with success, items and pageInfo private behind accessors and code
 * public.
 */
package com.telvidor.kaku_app.bean;



import com.ixvovan.ecartoon.bean.PageInfo;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindCoach implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * items and pageInfo have no initializer, so getItems and getPageInfo return null until Gson
	 * fills them or a setter runs; the getters hand back the stored objects themselves.
	 */
	@Expose
	private List<FindCoachItem> items;
	@Expose
	private PageInfo pageInfo;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindCoachItem> getItems() {
		return items;
	}

	public void setItems(List<FindCoachItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mmember!findCoach.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindCoach>() {
		}.getType();
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
