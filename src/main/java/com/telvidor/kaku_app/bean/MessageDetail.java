/*
 * Holds the reply of "mmessage!detail.asp": a success flag and the messages of one conversation,
 * each with its sender and content. Unlike most replies here it has no message field. code starts
 * at 1 and stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 一条消息及其回复
 */
public class MessageDetail implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 7495860272886111453L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<MessageDetailItem> items;

	public boolean getSuccess() {
		return success;
	}

	public List<MessageDetailItem> getItems() {
		return items;
	}

	@Override
	public String getInterface() {
		return "mmessage!detail.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MessageDetail>() {
		}.getType();
	}
}
