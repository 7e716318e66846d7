/*
 * Caches one Retrofit client for the ApiData interface and rebuilds it whenever
 * JsonReqUtil.getURL() returns a different base address, so requests follow a changed server
 * address.
 */
package com.ixvovan.ecartoon;

import com.jmvc.util.JsonReqUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 接口 ApiData 的入口；地址与 JsonReqUtil.getURL() 相同。
 */
public class DataRetrofit {
	private static ApiData service;
	private static String serviceUrl;

	public static synchronized ApiData getService() {
		String url = JsonReqUtil.getURL();
		if (service == null || !url.equals(serviceUrl)) {
			// Scalars is registered before Gson, so Scalars converts String and primitive bodies
			// and other types fall through to Gson.
			service = new Retrofit.Builder()
					.baseUrl(url)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build()
					.create(ApiData.class);
			serviceUrl = url;
		}
		return service;
	}
}
