package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of CourseList: a course (课程) or, in the diet list, a meal (餐次) on a plan date.
 * Passed between screens as a Serializable extra.
 */
public class CourseListItem implements Serializable {

	private static final long serialVersionUID = -4467020851730893105L;

	@Expose
	private String id;
	@Expose
	private String course;// 课程名称（膳食中为餐次）
	@Expose
	private String place;// 授课地点
	@Expose
	private String planDate;// 日期 yyyy-MM-dd
	@Expose
	private String startTime;// HH:mm
	@Expose
	private String endTime;// HH:mm
	@Expose
	private String count;// 可容纳人数
	@Expose
	private String joinNum;// 已报名人数
	@Expose
	private String hasPartake;// "1" 当前用户已预约
	@Expose
	private Member member;// 上课会员（团体课 role 为 "E"）
	@Expose
	private Member coach;
	@Expose
	public String memo;// 备注
	@Expose
	public String countdown;// 倒计时
	@Expose
	public String cycleCount;// 循环次数
	@Expose
	public String mealNum;// 餐次
	@Expose
	public double memberPrice;// 会员价，0 为免费
	@Expose
	public double hourPrice;// 非会员价，0 为免费
	@Expose
	public List<CourseListItemDetail> details;// 膳食明细
	@Expose
	public MusicList.MusicInfo music;// 背景音乐

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCount() {
		return count;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public String getHasPartake() {
		return hasPartake;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Member getCoach() {
		return coach;
	}
}
