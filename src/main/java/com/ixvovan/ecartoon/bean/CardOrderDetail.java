/*
 * Gson model of the one-card order detail reply: a status header and one order in
 * oneCardOrderDetail.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一卡通订单详情 (ApiData.oneCardOrderDetail, "mproductorderv45!oneCardOrderDetail.asp")
 */
public class CardOrderDetail implements Serializable {

	private static final long serialVersionUID = -2947781162839052286L;
	/**
	 * Starts at 1 and keeps that value when the reply has no code key.
	 */
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * Null when the reply has no order.
	 */
	@Expose
	public CardOrderItem oneCardOrderDetail;

	public static class CardOrderItem implements Serializable {

		private static final long serialVersionUID = 5091374829158246620L;
		@Expose
		public String id;
		@Expose
		public String no;// 订单编号
		@Expose
		public String PROD_NAME;
		@Expose
		public String PROD_PRICE;
		@Expose
		public String PROD_CONTENT;// 卡详情 (html)
		@Expose
		public String orderStartTime;// 开始日期 yyyy-MM-dd
		@Expose
		public String END_DATE;// 结束日期
		/**
		 * Being an int, a missing signNum reads 0, while the text fields read null.
		 */
		@Expose
		public int signNum;// 已签到次数
		@Expose
		public String count;// 可用门店数
	}
}
