/*
 * Holds the reply of the message-records request. Gson fills success, code, pageInfo and the list
 * of message items, and callers reach them through the getters. getInterface and getTypeToken give
 * the path and the target type.
 */
package com.telvidor.kaku_app.bean;



import com.ixvovan.ecartoon.bean.PageInfo;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadRecords implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	/**
	 * pageInfo and items arrive in the same reply, so one call returns both a page of messages and
	 * its paging data.
	 */
	@Expose
	private PageInfo pageInfo;
	@Expose
	private List<MessageListItem> items;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<MessageListItem> getItems() {
		return items;
	}

	public void setItems(List<MessageListItem> items) {
		this.items = items;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	@Override
	public String getInterface() {
		return "mmessage!loadRecords.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadRecords>() {
		}.getType();
		return type;
	}
}
