/*
 * Plots coaches as markers on a Baidu map and opens a coach's home page when their marker is
 * tapped. loadData fetches coaches for a city, and on success setClubs keeps those with nonzero
 * coordinates, setCityName records the city and resetOverlay clears the map and redraws it.
 * initOverlay centres the map on the first coach; when there are none, it runs a POI search on the
 * city name and centres on the first hit instead. The inflated view is kept across onCreateView
 * calls, MapView lifecycle calls are forwarded, and the marker icons are recycled on destroy.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.CoachHomeActivity;
import com.telvidor.kaku_app.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class CoachMapFragment extends BaseFragment {
	private MapView mMapView = null;
	private BaiduMap mMapController = null;
	private View view;
	/**
	 * Coaches to plot, holding only nonzero coordinates once set through setClubs; null until
	 * then.
	 */
	private ArrayList<FindCoachItem> items;
	/**
	 * Each marker added by initOverlay is appended here.
	 */
	private ArrayList<Marker> mItems = new ArrayList<Marker>();
	private String cityName;
	/**
	 * Every icon descriptor created for a marker, recycled in onDestroy.
	 */
	private List<BitmapDescriptor> bdList = new ArrayList<BitmapDescriptor>();
	/**
	 * Search object for the no-coach fallback; it is replaced on each fallback and destroyed in
	 * onDestroy.
	 */
	private com.baidu.mapapi.search.poi.PoiSearch mPoiSearch;
	protected CoachMapFragment fclf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can only have one parent, so the retained view is detached before it is returned
		// again; inflation, injection and the zoom-14 setup happen only the first time.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.activity_overlay,
					null);
			FinalActivity.initInjectedView(this, view);
			mMapView = (MapView) view.findViewById(R.id.bmapView);
			mMapController = mMapView.getMap();
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
			mMapController.setMapStatus(msu);
		}
		// Markers are drawn here only if coach data arrived before the view was created.
		if (items != null) {
			initOverlay();
		}
		return view;
	}

	public void initOverlay() {
		for (FindCoachItem type : items) {
			// A coach gets a marker only if both coordinates are nonzero.
			if(type.lat!=0.0&&type.lng!=0.0){

				BitmapDescriptor bdA = BitmapDescriptorFactory
						.fromResource(R.drawable.nav_turn_via_1);
				bdList.add(bdA);
				// 定义Maker坐标点
				LatLng llA = new LatLng(type.lat, type.lng);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
						.zIndex(9).title(type.getId()).draggable(true);
				// 在地图上添加Marker，并显示
				Marker mMarkerA = (Marker) (mMapController.addOverlay(ooA));
				mItems.add(mMarkerA);
			}
		}
		// Centres on the first coach; after setClubs its coordinates are known to be nonzero.
		if (items != null && items.size() > 0) {
			FindCoachItem item1 = items.get(0);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(new LatLng(item1.lat, item1.lng));
			mMapController.setMapStatus(u);
		} else {
			// The previous search is destroyed before a new one is created.
			if (mPoiSearch != null) {
				mPoiSearch.destroy();
			}
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch
					.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

						@Override
						public void onGetPoiResult(PoiResult result) {
							// With no result or no match, the map is left where it is.
							if (result == null
									|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
								return;
							}
							// Centres on the first POI returned.
							if (result.error == SearchResult.ERRORNO.NO_ERROR) {
								MapStatusUpdate u = MapStatusUpdateFactory
										.newLatLng(result.getAllPoi().get(0).location);
								mMapController.setMapStatus(u);
							} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

								// Builds a toast from the suggested cities, e.g. for cities A and
								// B it reads "在A,B,找到结果", including the comma after the last city.
								String strInfo = "在";
								for (CityInfo cityInfo : result
										.getSuggestCityList()) {
									strInfo += cityInfo.city;
									strInfo += ",";
								}
								strInfo += "找到结果";
								Toast.makeText(act, strInfo, Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onGetPoiDetailResult(PoiDetailResult arg0) {

						}
					});
			// The city name serves as both the city and the keyword, with up to 20 results.
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
					.keyword(cityName).pageCapacity(20));
		}
		mMapController
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						Intent it = new Intent();
						it.setClass(act, CoachHomeActivity.class);
						// SINGLE_TOP reuses a CoachHomeActivity that is already at the top of the
						// task instead of stacking another one.
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("id", marker.getTitle());
						act.startActivity(it);
						return false;
					}
				});
	}

	// 清除所有Overlay
	public void clearOverlay(View view) {
		mMapController.clear();
	}

	// 重新添加Overlay
	public void resetOverlay(View view) {
		// Redraws from the current items after removing every overlay from the map.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	public void onPause() {
		// The MapView is paused, resumed and destroyed along with the fragment.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
		// Descriptors are recycled only after the map and search are torn down.
		for (BitmapDescriptor item : bdList) {
			item.recycle();
		}
	}

	/**
	 * When a POI is tapped, requests that POI's detail through mPoiSearch by its uid.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	/**
	 * Builds a new list and drops any coach with a zero latitude or longitude, e.g. 5 coaches of
	 * which 2 lack coordinates leave 3.
	 */
	public void setClubs(List<FindCoachItem> list) {
		items = new ArrayList<FindCoachItem>();
		for (FindCoachItem data : list) {
			if(data.lng!=0.0&&data.lat!=0.0)
			items.add(data);
		}
	}

	public void setCityName(String name) {
		cityName = name;
	}

	/**
	 * Requests coaches with pageType "true"; the city argument is sent only when a location is
	 * known, but it is always stored on success. A failed or unsuccessful reply leaves the map
	 * unchanged.
	 */
	public void loadData(final String city) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("pageType", "true");
		if (MyApp.getInstance().mLocation != null) {
			try {
				params.put("city", URLEncoder.encode(city, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UIDataProcess.reqData(FindCoach.class, params, null,
				new IResponseListener() {
					@Override
					public void onReqStart() {
					}

					@Override
					public void onRuning(Object result) {
					}

					@Override
					public void onSuccess(Object result) {
						FindCoach fm = (FindCoach) result;
						if (fm != null && fm.getSuccess()) {
							List<FindCoachItem> data = fm.getItems();
							setClubs(data);
							setCityName(city);
							resetOverlay(null);
						}
					}

					@Override
					public void onFailure(Object result) {
					}

					@Override
					public void onFinish() {
						act.removeProgressDialog();
					}
				});
	}
}
