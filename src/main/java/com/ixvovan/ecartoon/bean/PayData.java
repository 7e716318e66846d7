package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 下单/支付的回复 (ApiData.payMent and ApiData.saveProductType). code 1: payment due, signData
 * holds what the chosen payment SDK needs; code 2: nothing left to pay.
 */
public class PayData implements Serializable {

	private static final long serialVersionUID = 1392845563014470087L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * The Alipay order string, or an object shaped like SignData (WeChat, UnionPay); kept as
	 * parsed and converted by the caller.
	 */
	@Expose
	public Object signData;

	public static class SignData implements Serializable {

		private static final long serialVersionUID = -8931440272109836548L;
		@Expose
		public String appid;
		@Expose
		public String partner;
		@Expose
		public String prepay_id;
		@Expose
		public String nonceStr;
		@Expose
		public String timeStamp;
		@Expose
		public String sign;
		/**
		 * UnionPay: the order whose no is the transaction number.
		 */
		@Expose
		public Order order;

		public static class Order implements Serializable {

			private static final long serialVersionUID = 4003517925180316772L;
			@Expose
			public String no;
		}
	}
}
