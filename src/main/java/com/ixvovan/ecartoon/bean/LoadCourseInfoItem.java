package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One bookable course of LoadCourseInfo; the meal list builds these locally with a name only.
 */
public class LoadCourseInfoItem implements Serializable {

	private static final long serialVersionUID = -1150493376260814075L;
	@Expose
	private String id;
	@Expose
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
}
