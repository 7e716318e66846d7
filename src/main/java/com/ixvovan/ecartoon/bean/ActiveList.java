/*
 * Describes the event list response and ties it to one request endpoint through the GsonObj
 * contract. getInterface returns the endpoint path and getTypeToken returns the Gson Type for this
 * class. Each item carries an event's settings as strings, plus int applyCount and result, two
 * Member objects and a list of judges.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**赛事列表
 */
public class ActiveList implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654151599403L;
	public int code = 1;
	public List<ActiveListItem> items;
	public String message;
	public boolean success;

	/**
	 * Fixed path: unlike the beans with an obj selector, this class always targets the same
	 * endpoint.
	 */
	@Override
	public String getInterface() {
		return "mactivev45!findActiveAndDetail.asp";
	}

	/**
	 * The anonymous TypeToken subclass captures ActiveList as a runtime Type for Gson.
	 */
	@Override
	public Type getTypeToken() {
		return new TypeToken<ActiveList>() {
		}.getType();
	}

	/**
	 * Static nested, so it can be built without an outer ActiveList. Most values, including dates,
	 * counts and ids, stay strings as received.
	 */
	public static class ActiveListItem implements Serializable {

		private static final long serialVersionUID = 3538015189332620542L;

		public String action;
		public String activeCount;
		public String activeId;
		public String activeimage;
		public String amerceMoney;
		public String award;
		public String category;
		public String content;
		public String customTareget;
		public String days;
		public String endDate;
		public String endTime;
		public String evaluationMethod;
		public String id;
		public String image;
		public int applyCount; //应报数量
		public String joinMode;
		public String judge;
		public String judgeMode;
		public String lastWeight;
		public String memo;
		public String mode;
		public String name;
		public String payNo;
		public String startDate;
		public String startTime;
		public String status;
		public String target;
		public String teamNum;
		public String unit;
		public String value;
		public String weight;
		public List<JudgeItem> judges;
		public int result;
		public Member institution;
		public Member member;

		/**
		 * Getters cover only part of the fields; since every field is public, the rest are read
		 * directly.
		 */
		public Member getMember() {
			return member;
		}

		public String getStatus() {
			return status;
		}

		public String getName() {
			return name;
		}

		public String getAmerceMoney() {
			return amerceMoney;
		}

		public String getDays() {
			return days;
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

		public String getAward() {
			return award;
		}

		public Member getInstitution() {
			return institution;
		}

		public String getMode() {
			return mode;
		}

		public String getJudgeMode() {
			return judgeMode;
		}

		public String getId() {
			return id;
		}

		public String getTarget() {
			return target;
		}

		public String getStartDate() {
			return startDate;
		}

		public class JudgeItem implements Serializable{
			private static final long serialVersionUID = 3538015189332620542L;

			@Expose
			public String judgeId;
			@Expose
			public String id;
			@Expose
			public String judgeName;
			@Expose
			public String judgeImage;
			@Expose
			public String role;
		}
	}



}
