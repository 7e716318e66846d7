package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 切换城市 (ApiData.changeCity, "mmemberv45!changeCity.asp")
 */
public class ChangeCity implements Serializable {

	private static final long serialVersionUID = -7382510462213090671L;

	@Expose
	public List<CityItem> items;
	@Expose
	public boolean success;
	@Expose
	public int totalPage;
	@Expose
	public int currentPage;

	public static class CityItem implements Serializable {

		private static final long serialVersionUID = 2930566412908781345L;

		@Expose
		public int id;
		@Expose
		public String cityname;
	}
}
