/*
 * Paged product list with a fixed findProduct path; Gson fills success, items and pageInfo, and
 * obj has no @Expose and is not read by getInterface.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindProduct implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public boolean success;
	public int obj;

	@Expose
	public List<FindProductInfo> items;

	@Expose
	private PageInfo pageInfo;

	@Override
	public String getInterface() {
		return "mmemberv45!findProduct.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindProduct>() {
		}.getType();
	}

	/**
	 * FindProductInfo is a non-static inner class, so each instance belongs to an enclosing
	 * FindProduct; cost is a double while cost1, cost2 and buys are strings.
	 */
	public class FindProductInfo implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		// 类型
		@Expose
		public String proType;
		@Expose
		public double cost;
		// 协会费用
		@Expose
		public String cost1;
		// 用户费用
		@Expose
		public String cost2;
		// 已购买人数
		@Expose
		public String buys;

		@Expose
		public String memo;

		@Expose
		public String name;
		@Expose
		public String remark;

		@Expose
		public String image1;

		@Expose
		public String image2;

		@Expose
		public String image3;
	}
}
