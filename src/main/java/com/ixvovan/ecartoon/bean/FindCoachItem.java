/*
 * One coach, as both the current and the older reply shapes give it. The location arrives in
 * latitude/longitude or in lat/lng, and the rating in count_socure/count_emp or in appraise. The
 * id, name and image are private and read through getters, while the other fields are public.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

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
	/**
	 * A double here, while FindFriendItem holds distance as an int.
	 */
	@Expose
	public double distance;// 距离（米）
	/**
	 * 0 in either coordinate means the coach has no location.
	 */
	@Expose
	public double latitude;
	/**
	 * A missing key also reads 0.0, so an absent coordinate looks the same as "no location".
	 */
	@Expose
	public double longitude;
	// 旧版接口的字段：坐标 (0 为没有位置)、授课方式、评价、证书
	@Expose
	public double lat;
	@Expose
	public double lng;
	@Expose
	public String mode;
	@Expose
	public Appraise appraise;
	/**
	 * Null when the reply has no certificate key.
	 */
	@Expose
	public List<Certificate> certificate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	/** 评价：平均分 (满分 100) 和评价人数 */
	public static class Appraise implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * On the 100 scale; a missing key reads 0, as does a missing appraiseCount.
		 */
		@Expose
		public float avgGrade;
		@Expose
		public int appraiseCount;
	}

	public static class Certificate implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String name;
	}
}
