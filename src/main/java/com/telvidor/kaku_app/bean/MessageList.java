/*
 * Holds message lists for two request paths: getInterface picks the path from obj, and both
 * replies are read into the same success, code, pageInfo and items fields. obj must be set before
 * the request path is taken, because getInterface reads it on each call.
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

public class MessageList implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	private boolean success;
	@Expose
	public int code = 1;
	@Expose
	private PageInfo pageInfo;
	@Expose
	private List<MessageListItem> items;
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
		// obj == 1 requests the records list, otherwise the message list
		return obj == 1 ? "mmessage!loadRecords.asp" : "mmessage.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<MessageList>() {
		}.getType();
		return type;
	}
}
