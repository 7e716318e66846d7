/*
 * One challenge a member joined: name, category, days, value, action and start date, all kept as
 * strings as they come in the reply. name is a public field; the others have getters.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 会员参加的一个挑战
 */
public class FindMememberHomeActives implements Serializable {
	private static final long serialVersionUID = 6782035340444337074L;
	@Expose
	public String name;
	@Expose
	private String category;
	@Expose
	private String days;
	@Expose
	private String value;
	@Expose
	private String action;
	@Expose
	private String startDate;

	public String getCategory() {
		return category;
	}

	public String getDays() {
		return days;
	}

	public String getValue() {
		return value;
	}

	public String getAction() {
		return action;
	}

	public String getStartDate() {
		return startDate;
	}
}
