/*
 * Gives static access to province, city and county lists. Each call builds a new area helper on
 * the application context, so nothing is cached between calls.
 */
package com.telvidor.kaku_app.util;

import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.utils.AreaUtil.Item;

import java.util.List;

/**
 * 省、市、区列表 (程序的 AreaUtil 的静态用法)
 */
public class AreaUtil {

	public static List<Item> getprovinceList() {
		return area().getprovinceList();
	}

	public static List<Item> getCityList(String provinceId) {
		return area().getCityList(provinceId);
	}

	public static List<Item> getCountyList(String cityId) {
		return area().getCountyList(cityId);
	}

	private static com.ixvovan.ecartoon.utils.AreaUtil area() {
		return new com.ixvovan.ecartoon.utils.AreaUtil(MyApp.getInstance());
	}
}
