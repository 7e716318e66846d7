/*
 * Holds the reply of the remind-list request. It has the same exposed success, code, pageInfo and
 * items fields as MessageList, but getInterface returns one fixed path, and getTypeToken names
 * this class for Gson.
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

public class MessageList2 implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	@Expose
	private PageInfo pageInfo;
	@Expose
	private List<MessageListItem> items;
	/**
	 * Unlike in MessageList, obj here does not change the path and no method in this class reads
	 * it.
	 */
	public int obj;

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
		return "mmessage!remindList.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<MessageList2>() {
		}.getType();
		return type;
	}
}
