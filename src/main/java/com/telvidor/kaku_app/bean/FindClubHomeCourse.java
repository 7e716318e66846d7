/*
 * Gson-mapped paged course list for two endpoints: obj picks mcourse!showCourse.asp when it is 1
 * and mmember!findClubHomeCourse.asp otherwise, and the parsed values land in success, pageInfo
 * and a list of FindClubHomeCourseInfo entries.
 */
package com.telvidor.kaku_app.bean;



import com.ixvovan.ecartoon.bean.PageInfo;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindClubHomeCourse implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public boolean success;
	@Expose
	public PageInfo pageInfo;
	@Expose
	public List<FindClubHomeCourseInfo> items;
	public int obj;

	@Override
	public String getInterface() {
		return obj == 1 ? "mcourse!showCourse.asp" : "mmember!findClubHomeCourse.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindClubHomeCourse>() {
		}.getType();
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing FindClubHomeCourse; its
	 * fields map one JSON object per course, with coach as a nested FindMememberHomeCoach.
	 */
	public class FindClubHomeCourseInfo implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;

		@Expose
		public int id;
		@Expose
		public String courseName;
		@Expose
		public String image;
		@Expose
		public String address;
		@Expose
		public String startTime;
		@Expose
		public String endTime;
		@Expose
		public String planDate;
		@Expose
		public int count;
		@Expose
		public int empNum;
		@Expose
		public double hourPrice;
		@Expose
		public double memberPrice;
		@Expose
		public String memo;
		@Expose
		public double lng;
		@Expose
		public double lat;
		@Expose
		public int joinNum;
		@Expose
		public String clubName;
		@Expose
		public String place;
		@Expose
		public FindMememberHomeCoach coach;
	}
}
