/*
 * One message: the sending member and the content text, each with only a getter after Gson fills
 * them.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.ixvovan.ecartoon.bean.Member;

import java.io.Serializable;

/**
 * 消息中的一条
 */
public class MessageDetailItem implements Serializable {
	private static final long serialVersionUID = 7203658843764822279L;
	@Expose
	private Member memberFrom;
	@Expose
	private String content;

	public Member getMemberFrom() {
		return memberFrom;
	}

	public String getContent() {
		return content;
	}
}
