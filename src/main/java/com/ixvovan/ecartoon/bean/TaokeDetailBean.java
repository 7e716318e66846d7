/*
 * Models the course-detail reply: status fields plus one TaokeDetail whose strings describe the
 * course, with date and times as text in the formats noted on each field.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 淘课课程详情 (ApiData.findCourseDetail, "mproductv45!findCourseDetail.asp"); TaokeDetailActivity
 * shows item.
 */
public class TaokeDetailBean implements Serializable {

	private static final long serialVersionUID = -8815022460377183926L;
	/**
	 * Starts at 1, so a reply without a code key leaves it at 1.
	 */
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * Null when the reply carries no item object, so readers must check before use.
	 */
	@Expose
	public TaokeDetail item;

	public static class TaokeDetail implements Serializable {

		private static final long serialVersionUID = 6021381934410285377L;
		@Expose
		public String courseName;// 课程名
		@Expose
		public String image;
		@Expose
		public String clubName;// 俱乐部
		@Expose
		public String place;// 上课地点
		@Expose
		public String planDate;// yyyy-MM-dd
		@Expose
		public String startTime;// HH:mm
		@Expose
		public String endTime;// HH:mm
		@Expose
		public String memo;// 课程说明
	}
}
