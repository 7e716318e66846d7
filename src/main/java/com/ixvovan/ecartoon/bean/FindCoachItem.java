package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One coach of FindCoach (list and map).
 */
public class FindCoachItem implements Serializable {

	private static final long serialVersionUID = -5512370349117781452L;
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String image;
	@Expose
	public String description;// 签名
	@Expose
	public String count_socure;// 评分
	@Expose
	public String count_emp;// 评价人数
	@Expose
	public double distance;// 距离（米）
	/**
	 * 0 in either coordinate means the coach has no location.
	 */
	@Expose
	public double latitude;
	@Expose
	public double longitude;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
