package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一卡通列表 (ApiData.findOneCardList, "mproductv45!findOneCardList.asp")
 */
public class CardList implements Serializable {

	private static final long serialVersionUID = 4817293641183027651L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	/**
	 * The cards; the key follows the endpoint name, like oneCardOrderDetail does.
	 */
	@Expose
	public List<CardItem> oneCardList;

	/**
	 * One card product. CardDetailActivity receives it as the "data" extra.
	 */
	public static class CardItem implements Serializable {

		private static final long serialVersionUID = -6403512277905813319L;
		@Expose
		public String id;
		@Expose
		public String prod_name;// 卡名称
		@Expose
		public String prod_image;
		@Expose
		public String prod_summary;// 简介
		@Expose
		public String prod_content;// 详情 (html)
		@Expose
		public String prod_price;// 价格，文本形式
		@Expose
		public String prodPeriodMonth;// 有效期（月）
		@Expose
		public String saleNum;// 已售
		@Expose
		public String clubNum;// 可用门店数
	}
}
