/*
 * Holds the reply of "mmember!findCoachHome.asp": success and message, the profile text fields, an
 * appraisal and a list of courses. Name and type are read through getters, and the other profile
 * fields are public. getTypeToken gives the Gson type used to parse into this class.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 教练 (或会所) 主页：资料、评价、课程
 */
public class FindCoachHome implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 2994633294724644287L;
	/**
	 * Starts at 1; Gson creates the object through the no-arg constructor, so the value stays 1
	 * when the reply omits code.
	 */
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	private String name;
	@Expose
	private String type;
	@Expose
	public String description;
	@Expose
	public String tell;
	@Expose
	public String image;
	@Expose
	public String address;
	@Expose
	public String mode;
	@Expose
	public FindCoachItem.Appraise appraise;
	@Expose
	public List<CourseItem> course;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public String getInterface() {
		return "mmember!findCoachHome.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindCoachHome>() {
		}.getType();
	}

	/**
	 * One course with a name and an image; it is a static nested class, so it is created without
	 * an outer FindCoachHome.
	 */
	public static class CourseItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String courseName;
		@Expose
		public String image;
	}
}
