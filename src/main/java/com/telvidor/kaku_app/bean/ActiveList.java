/*
 * Gson model of the mactive.asp reply: a success flag, a page of ActiveListItem entries and its
 * PageInfo. Through JsonReqUtil.GsonObj it names its own endpoint in getInterface, and
 * getTypeToken builds its reflective type from an anonymous TypeToken subclass.
 */
package com.telvidor.kaku_app.bean;



import com.ixvovan.ecartoon.bean.ActiveList.ActiveListItem;
import com.ixvovan.ecartoon.bean.PageInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ActiveList implements JsonReqUtil.GsonObj, Serializable{

	private static final long serialVersionUID = 6161634968042476472L;
	
	@Expose
	private boolean success;
	@Expose
	private List<ActiveListItem> items;
	@Expose
	private PageInfo pageInfo;
	@Expose
	public int code = 1;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<ActiveListItem> getItems() {
		return items;
	}

	public void setItems(List<ActiveListItem> items) {
		this.items = items;
	}

	public String getInterface() {
		return "mactive.asp";
	}

	public Type getTypeToken() {
		return new TypeToken<ActiveList>() {}.getType();
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
