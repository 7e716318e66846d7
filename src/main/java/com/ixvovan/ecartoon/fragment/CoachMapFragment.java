/*
 * Shows coach locations as markers on a Baidu map and opens a coach's home page when a marker is
 * tapped. Coach data arrives through either loadData overload: the network one fetches coaches for
 * a city, the other takes a ready list. Both then go through setClubs, setCityName and
 * resetOverlay, which clears the map and redraws the markers. When no coach has usable
 * coordinates, a POI search on the city name centres the map instead. The marker icons are kept in
 * bdList and recycled in onDestroy.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.CoachHomeActivity;
import com.ixvovan.ecartoon.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 在地图上用Marker显示教练位置，
 * 点击Marker时打开对应教练的主页
 */
public class CoachMapFragment extends BaseFragment {
	// MapView 是地图主控件
	private MapView mMapView = null;
	/**
	 * Map controller taken from mMapView; initOverlay, clearOverlay and the search callback all
	 * draw or move the camera through it.
	 */
	private BaiduMap mMapController = null;
	/**
	 * Markers added by initOverlay, one per coach with coordinates; map.clear() does not empty
	 * this list.
	 */
	private ArrayList<Marker> mItems = new ArrayList<Marker>();
	/**
	 * One descriptor is added per marker drawn, so onDestroy can recycle every icon created over
	 * the fragment's life.
	 */
	private  List<BitmapDescriptor> bdList = new ArrayList<BitmapDescriptor>();
	private View view;
	/**
	 * Coaches to plot, already filtered by setClubs; stays null until data is set, and initOverlay
	 * must not run while it is null.
	 */
	private ArrayList<FindCoachItem>items;
	private PoiSearch mPoiSearch;
	/**
	 * Used as both the city and the keyword of the fallback POI search.
	 */
	private String cityName;
	protected CoachMapFragment fclf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view recreation and detached from its old parent,
		// because a view can have only one parent.
		if (view != null) {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		} else {
			// First creation: inflate, inject the annotated views, then grab the map and set its
			// initial zoom level.
			view = act.getLayoutInflater().inflate(R.layout.activity_overlay, null);
			FinalActivity.initInjectedView(this, view);
			mMapView = (MapView) view.findViewById(R.id.bmapView);
			mMapController = mMapView.getMap();
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
			mMapController.setMapStatus(msu);
		}
		
		// Data may have been set before the view existed; in that case the markers are drawn here.
		if (items!=null){
			initOverlay();
		}
		return view;
	}

	/**
	 * 初始化覆盖物
	 */
	public void initOverlay() {
		// add marker overlay
		Marker mMarkerA = null;

		// Precondition: items is non-null, which setClubs guarantees before every resetOverlay
		// call.
		for (FindCoachItem type : items) {
			
			// Skips a coach if either coordinate is exactly zero, e.g. (0.0, 116.4) gets no
			// marker; this repeats the filter in setClubs.
			if(type.latitude==0.0||type.longitude==0.0){
				continue;
			}
			
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.nav_turn_via_1);
			bdList.add(bdA);
			LatLng llA = new LatLng(type.latitude, type.longitude);

			// The coach id is stored as the marker title, so the click listener can read it back.
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).title(type.getId()).draggable(true);
			mMarkerA = (Marker) (mMapController.addOverlay(ooA));
			mItems.add(mMarkerA);
		}

		// With at least one coach, the camera centres on the first coach in the list.
		if (items!=null&&items.size() > 0) {
			
			FindCoachItem item= items.get(0);
			
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(item.latitude,item.longitude));
			mMapController.setMapStatus(u);
		} else {
			// 创建PoiSearch实例
			if (mPoiSearch != null) {
				// An older search instance is destroyed before it is replaced, so only one search
				// listener stays live.
				mPoiSearch.destroy();
			}
			 mPoiSearch = PoiSearch.newInstance();
		        // 设置检索监听器
		        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
		            public void onGetPoiResult(PoiResult result) {
		                //获取POI检索结果
		        		if (result == null
		        				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
		        			return;
		        		}
		            	
		        		if (result.error  ==SearchResult.ERRORNO.NO_ERROR) {
		        			
		        			// On success the camera moves to the first returned POI for the city;
		        			// the markers are left as they are.
		        			PoiInfo p=result.getAllPoi().get(0);
		        			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p.location);
		        			mMapController.setMapStatus(u);

		        			return;
		        		}
		        		if (result.error ==SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

		        			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
		        			String strInfo = "在";
		        			// Each suggested city is appended followed by a comma, and the result
		        			// is shown as one long toast.
		        			for (CityInfo cityInfo : result.getSuggestCityList()) {
		        				strInfo += cityInfo.city;
		        				strInfo += ",";
		        			}
		        			strInfo += "找到结果";
		        			Toast.makeText(act, strInfo, Toast.LENGTH_LONG)
		        					.show();
		        			return;
		        		}
		            }
		            public void onGetPoiDetailResult(PoiDetailResult result) {
		                //获取Place详情页检索结果
		            }
					@Override
					public void onGetPoiIndoorResult(PoiIndoorResult result) {
						
					}
		        });
		        
		         // Searches for the city name inside that same city, asking for a page of up to 20
		         // results.
		         mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(cityName)
							.keyword(cityName)
							.pageCapacity(20));
		        
		}

		// Registered on every initOverlay call; each call replaces the previous listener.
		mMapController.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				Intent it = new Intent();
				it.setClass(act, CoachHomeActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Passes the id that was stored as the marker title, which CoachHomeActivity
				// receives as the "id" extra.
				it.putExtra("id",marker.getTitle());
				act.startActivity(it);
				
				return false;
			}
		});
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		// Removes every overlay from the map; the view argument is not used.
		mMapController.clear();
	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay(View view) {
		// Clears the map before redrawing, so a refresh does not stack duplicate markers on the
		// old ones.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	public void onPause() {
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
		// The map view and the POI search are released first, then the icons of every marker
		// created are recycled.
		mMapView.onDestroy();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
		// 回收 bitmap 资源
		for(BitmapDescriptor item:bdList){
			item.recycle();
		}
	}

	/**
	 * Replaces the list with a new one that keeps only coaches whose longitude and latitude are
	 * both non-zero; a null list throws here.
	 */
	public void setClubs(List<FindCoachItem> list) {
		items = new ArrayList<FindCoachItem>();
		for(FindCoachItem data:list){
			if(data.longitude!=0&&data.latitude!=0){
			items.add(data);
			}
		}
	}

	public void setCityName(String name) {
		cityName = name;
	}

	/**
	 * Request parameters: uuid always, lng/lat only when a current location is known, and city
	 * only when it is non-null.
	 */
	public void loadData(final String city) {

		LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();

		// The session value sent as uuid comes from the logged-in user's message field.
		params.put(new String("uuid"), userdata.getMessage());

		if (MyApp.getInstance().mLocation != null) {
			// 附带当前经纬度
			params.put(new String("lng"), "" + MyApp.getInstance().mLocation.getLongitude());
			params.put(new String("lat"), "" + MyApp.getInstance().mLocation.getLatitude());
		}

	
		

		if(city!=null){
			try {
				// The city is URL-encoded as UTF-8 before it is put in the parameters.
				params.put(new String("city"), URLEncoder.encode(city, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		UIDataProcess.reqData(FindCoach.class, params, null, new IResponseListener() {
			public void onSuccess(Object response) {

				// 处理返回的数据
				FindCoach  fm = (FindCoach) response;
				if (fm != null) {
					if (fm.getSuccess()) {
						
						List<FindCoachItem> data = fm.getItems(); 
						
						// Only a non-null response flagged as successful replaces the data and
						// redraws the map; failures leave the current markers in place.
						setClubs(data);
						setCityName(city);
						resetOverlay(null);

					}
				}
			}

			public void onRuning(Object args) {

			}

			public void onReqStart() {

			}

			public void onFinish() {
				// Runs when the request finishes, however it ended, and closes the progress dialog
				// the activity shows.
				act.removeProgressDialog();
			}

			public void onFailure(Object response) {

			}
		});
	}
	
	/**
	 * Same redraw path as the network overload, but the caller supplies the coach list directly.
	 */
	public void loadData(final String city,List<FindCoachItem>items) {
		setClubs(items);
		setCityName(city);
		resetOverlay(null);
	}

	
}
