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
	@Expose public int code = 1;
	@Expose public List<ActiveListItem> items;
	@Expose public String message;
	@Expose public boolean success;

	/**
	 * Endpoint that returns events together with their details.
	 */
	@Override
	public String getInterface() {
		return "mactivev45!findActiveAndDetail.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ActiveList>() {
		}.getType();
	}

	public static class ActiveListItem implements Serializable {

		private static final long serialVersionUID = 3538015189332620542L;

		@Expose public String action;
		@Expose public String activeCount;
		@Expose public String activeId;
		@Expose public String activeimage;
		@Expose public String amerceMoney;
		@Expose public String award;
		@Expose public String category;
		@Expose public String content;
		@Expose public String customTareget;
		@Expose public String days;
		@Expose public String endDate;
		@Expose public String endTime;
		@Expose public String evaluationMethod;
		@Expose public String id;
		@Expose public String image;
		/**
		 * An int, so it stays 0 when the key is missing from the response.
		 */
		@Expose public int applyCount; //应报数量
		@Expose public String joinMode;
		@Expose public String judge;
		@Expose public String judgeMode;
		@Expose public String lastWeight;
		@Expose public String memo;
		@Expose public String mode;
		@Expose public String name;
		@Expose public String payNo;
		@Expose public String startDate;
		@Expose public String startTime;
		@Expose public String status;
		@Expose public String target;
		@Expose public String teamNum;
		@Expose public String unit;
		@Expose public String value;
		@Expose public String weight;
		/**
		 * Null when the response has no judges key.
		 */
		@Expose public List<JudgeItem> judges;
		@Expose public int result;
		@Expose public Member institution;
		@Expose public Member member;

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
