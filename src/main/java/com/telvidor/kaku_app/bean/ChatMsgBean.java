/*
 * Plain holder for one chat message: who sent it, the avatar image, the text and an optional date.
 * WeiXinListViewAdapter reads all four getters.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 消息对话中的一条：msgType true 为对方发来
 */
public class ChatMsgBean implements Serializable {
	private static final long serialVersionUID = 7057597822792707186L;
	/**
	 * true means the other side sent it; the adapter then draws it on the left with a white
	 * bubble.
	 */
	@Expose
	private boolean msgType;
	@Expose
	private String image;
	@Expose
	private String text;
	/**
	 * Left null when no date line should appear above the message.
	 */
	@Expose
	private String date;

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
