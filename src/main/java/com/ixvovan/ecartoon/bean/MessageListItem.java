/*
 * One message of a message list. It holds the sender and receiver, the text, the id of the message
 * it answers, and, for exercise-record approvals, that record's fields as text.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One message of MessageList (审批 requests and their replies).
 */
public class MessageListItem implements Serializable {

	private static final long serialVersionUID = -2240837001926458112L;
	/**
	 * An int, while parent is a String, so matching a reply needs String.valueOf(id).
	 */
	@Expose
	private int id;
	/**
	 * Id of the message this one answers.
	 */
	@Expose
	private String parent;
	@Expose
	private String content;
	/**
	 * Null when the reply has no sender; memberTo likewise.
	 */
	@Expose
	private Member memberFrom;
	@Expose
	private Member memberTo;
	// 运动记录审批的内容
	@Expose
	public String action;
	@Expose
	public String strength;
	@Expose
	public String actionQuan;
	@Expose
	public String memo;
	@Expose
	public String times;
	@Expose
	public String weight;

	public int getId() {
		return id;
	}

	public String getParent() {
		return parent;
	}

	public String getContent() {
		return content;
	}

	public Member getMemberFrom() {
		return memberFrom;
	}

	public Member getMemberTo() {
		return memberTo;
	}
}
