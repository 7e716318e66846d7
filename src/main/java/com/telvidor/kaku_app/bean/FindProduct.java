/*
 * Gson-mapped paged product list for mmember!findProduct.asp: success and items are public,
 * pageInfo is private, and each item is a FindProductInfo parsed from one JSON object.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.PageInfo;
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
	@Expose
	private PageInfo pageInfo;
	@Expose
	public List<FindProductInfo> items;
	public int obj;

	@Override
	public String getInterface() {
		return "mmember!findProduct.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindProduct>() {
		}.getType();
	}

	/**
	 * Non-static inner class describing one product; cost is a double while cost1, cost2 and buys
	 * are Strings, and image1 to image3 hold three separate image values.
	 */
	public class FindProductInfo implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;

		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public String proType;
		@Expose
		public String image1;
		@Expose
		public String image2;
		@Expose
		public String image3;
		@Expose
		public double cost;
		@Expose
		public String cost1;
		@Expose
		public String cost2;
		@Expose
		public String buys;
		@Expose
		public String memo;
		@Expose
		public String remark;
	}
}
