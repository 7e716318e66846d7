/*
 * One challenge in a ranking: name, image, start date, category, value and action, all strings
 * read through getters. It has the same fields as FindMememberHomeActives, plus an image and
 * without days.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 排行中的一个挑战
 */
public class FindRankingItem implements Serializable {
	private static final long serialVersionUID = 1855094578339500395L;
	@Expose
	private String name;
	@Expose
	private String image;
	@Expose
	private String startDate;
	@Expose
	private String category;
	@Expose
	private String value;
	@Expose
	private String action;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getCategory() {
		return category;
	}

	public String getValue() {
		return value;
	}

	public String getAction() {
		return action;
	}
}
