package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 门店 (ApiData.storesList, "mproductv45!findProduct45Member.asp"): the stores where a card can be
 * used; StoresActivity lists them.
 */
public class StoreBean implements Serializable {

	private static final long serialVersionUID = -3391570026618392044L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public List<StoreItem> items;

	public static class StoreItem implements Serializable {

		private static final long serialVersionUID = 2184735560913267741L;
		@Expose
		public String name;// 门店名
		@Expose
		public String address;// 地址
	}
}
