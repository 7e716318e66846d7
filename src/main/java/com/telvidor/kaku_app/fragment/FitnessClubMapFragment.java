/*
 * Shows clubs as markers on a Baidu map in a fragment. The list comes from setClubs or from
 * loadData's request for the current city. showClubs runs both when a list arrives and when the
 * view is created, so whichever of the two happens second does the drawing. The fragment's
 * lifecycle calls are passed on to the map view.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvovan.ecartoon.MyApp;
import com.jmvc.util.IResponseListener;
import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindClubs;
import com.telvidor.kaku_app.bean.FindClubsItem;

import java.util.HashMap;
import java.util.List;

/**
 * 会所地图：setClubs 给定的会所，或 loadData 取当前城市的会所，各画一个标记 (坐标为 0 的不画)
 */
public class FitnessClubMapFragment extends BaseFragment {
	private MapView mMapView;
	/**
	 * Null until setClubs; showClubs does nothing while this or the map view is missing.
	 */
	private List<FindClubsItem> clubs;

	public void setClubs(List<FindClubsItem> clubs) {
		this.clubs = clubs;
		showClubs();
	}

	/** 取当前城市的会所 */
	public void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", MyApp.getInstance().getUserData().getMessage());
		params.put("city", MyApp.getInstance().getNowCity());
		UIDataProcess.reqData(FindClubs.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object result) {
				FindClubs fc = (FindClubs) result;
				// Only a non-null result whose success flag is set replaces the list. A failure
				// shows a network toast through the host activity and keeps the old list.
				if (fc != null && fc.getSuccess()) {
					setClubs(fc.getItems());
				}
			}

			@Override
			public void onRuning(Object progress) {
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object error) {
				act.showToast("请检查网络");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_overlay, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		showClubs();
		return view;
	}

	private void showClubs() {
		if (mMapView == null || clubs == null) {
			return;
		}
		BaiduMap map = mMapView.getMap();
		// Clearing first keeps markers from piling up when setClubs is called again.
		map.clear();
		for (FindClubsItem club : clubs) {
			// A zero latitude or longitude counts as no location, so that club gets no marker.
			if (club.getLat() != 0 && club.getLng() != 0) {
				LatLng position = new LatLng(club.getLat(), club.getLng());
				map.addOverlay(new MarkerOptions().position(position)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.nav_turn_via_1)).title(club.getId()));
				// The map recentres on each marker in turn, so it ends on the last club that has a
				// location.
				map.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because the view may never have been created.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
}
