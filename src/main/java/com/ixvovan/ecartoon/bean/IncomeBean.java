/*
 * Holds the parsed income reply: its status fields plus one IncomeItem per entry, with product
 * name, payer, amount and time all kept as text.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收入明细 (ApiData.income, "morderdetailv45!income.asp"); the counterpart of ExpensesBean.
 */
public class IncomeBean implements Serializable {

	private static final long serialVersionUID = -8472210836615102233L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * The list starts empty, so a reply without the income key leaves an empty list rather than
	 * null.
	 */
	@Expose
	public List<IncomeItem> income = new ArrayList<IncomeItem>();

	public static class IncomeItem implements Serializable {

		private static final long serialVersionUID = 6015288043317270129L;
		@Expose
		public String prodName;// 商品名称
		@Expose
		public String fromName;// 付款人
		@Expose
		public String balanceMoney;// 金额
		@Expose
		public String balanceTime;// 时间
	}
}
