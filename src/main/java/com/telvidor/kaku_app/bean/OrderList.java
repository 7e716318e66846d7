/*
 * Holds the reply of the paged order list. Gson fills success, totalPage, currentPage and a list
 * of OrderListItem entries, and each entry may nest an AppraiseOrder with sgrade and sumper.
 * getInterface and getTypeToken give the path and the outer type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class OrderList implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public List<OrderListItem> items;
	@Expose
	public int totalPage;
	@Expose
	public int currentPage;

	public class OrderListItem implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		@Expose
		public String payNo;
		/**
		 * orderMoney is a double, so amounts are held in binary floating point rather than as
		 * exact decimals.
		 */
		@Expose
		public double orderMoney;
		@Expose
		public int productId;
		@Expose
		public String name;
		@Expose
		public String image;
		@Expose
		public String isappraise;
		@Expose
		public String status;
		@Expose
		public String orderType;
		@Expose
		public int toId;
		@Expose
		public String toName;
		@Expose
		public String no;
		@Expose
		public AppraiseOrder appraise;
	}

	/**
	 * Used here only as the type of each item's appraise field.
	 */
	public class AppraiseOrder implements Serializable {
		@Expose
		public float sgrade;
		@Expose
		public String sumper;
	}

	@Override
	public String getInterface() {
		return "morder!orderList.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<OrderList>() {
		}.getType();
		return type;
	}

}
