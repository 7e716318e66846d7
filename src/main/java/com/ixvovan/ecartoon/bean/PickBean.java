/*
 * Holds the parsed reply that lists a member's cash withdrawals: a status (code, success,
 * message), the withdrawable total, and one PickItem per withdrawal.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 提现记录 (ApiData.findPickDetail / findPickMoneyDetail)
 */
public class PickBean implements Serializable {

	private static final long serialVersionUID = 7261180035511024836L;
	/**
	 * code starts at 1, so a reply without a code key leaves it at 1.
	 */
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * 可提现总额, as text.
	 */
	@Expose
	public String pickMoneyCount;
	@Expose
	public List<PickItem> pickDetail;

	/**
	 * One withdrawal; every value except status is kept as the text the server sent.
	 */
	public static class PickItem implements Serializable {

		private static final long serialVersionUID = -1657402275806131870L;
		@Expose
		public String pickMoney;// 提现金额
		@Expose
		public String evalTime;// 提现时间
		@Expose
		public String bankName;// "支付宝"、"微信" 或银行名
		@Expose
		public String account;// 账号
		@Expose
		public String name;// 户名
		@Expose
		public int status;// 1 审核中，2 成功，其余失败
	}
}
