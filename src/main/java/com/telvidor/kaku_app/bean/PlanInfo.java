/*
 * Holds one plan's data, read by Gson as the item of PlanDetailInfo. The fields are mostly
 * strings, and an inner PlanScore holds sgrade and sumper for the appraise field.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PlanInfo implements Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public String publishTime;
	@Expose
	public int memberId;
	@Expose
	public String memberName;
	/**
	 * avgCount is a float, while price and unitPrice are strings, so prices reach callers
	 * unparsed.
	 */
	@Expose
	public float avgCount;
	@Expose
	public String planType;
	@Expose
	public String plancircle;
	@Expose
	public String apparatuses;
	@Expose
	public String briefing;
	@Expose
	public String planDay;
	@Expose
	public String scene;
	@Expose
	public PlanScore appraise;
	@Expose
	public String startDate;
	@Expose
	public String endDate;
	@Expose
	public String price;
	@Expose
	public String unitPrice;
	@Expose
	public String applyObject;
	@Expose
	public String planName;
	@Expose
	public String saleout;
	@Expose
	public String summary;
	@Expose
	public String appraiseNum;
	@Expose
	public String details;
	@Expose
	public String image1;
	@Expose
	public String image2;
	@Expose
	public String image3;
	@Expose
	public int type;
	@Expose
	public int member;

	public class PlanScore implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public float sgrade;
		/**
		 * sumper is an int here but a String in OrderList.AppraiseOrder, so the two score types
		 * cannot be used in place of each other.
		 */
		@Expose
		public int sumper;
	}
}
