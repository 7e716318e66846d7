/*
 * Application singleton that holds app-wide state. onCreate publishes the instance and the context
 * that JsonReqUtil needs, then initializes the preference helper, xUtils, the IM SDK, a Baidu
 * LocationClient and the image loader. Login state lives in userInfo, and role is derived from it
 * each time userInfo is set. The city returned is the chosen city, or else the located one. The
 * class also keeps a list of open activities that clearActivity finishes together, plus the IM
 * kit, the WeChat response and the challenge being created.
 */
package com.ixvovan.ecartoon;

import android.app.Activity;
import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.utils.AppManager;
import com.jmvc.util.JsonReqUtil;
import com.jmvc.util.PreferenceOperateUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.telvidor.kaku_app.bean.CreatActvityBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 全局：登录用户、偏好设置、打开的页面、定位、IM、微信支付结果
 */
public class MyApp extends Application {
	private static MyApp instance;

	public LocationClient mLocationClient;
	public BDLocation mLocation;
	/** 1 为教练，0 为会员 (旧版页面用) */
	public int role;

	private PreferenceOperateUtils pou;
	private LoginBean userInfo;
	private YWIMKit mIMKit;
	private BaseResp resp;
	private final List<Activity> activities = new ArrayList<Activity>();
	private String nowCity;
	private CreatActvityBean activeBean;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() works for everything run from here on; getInstance() returns
		// null before this point.
		instance = this;
		// UIDataProcess uses this context to start the login page and to show its toast.
		JsonReqUtil.cxt = this;
		pou = new PreferenceOperateUtils(this);
		x.Ext.init(this);
		YWAPI.init(this, "YOUR_APP_KEY");
		mLocationClient = new LocationClient(this);
		ImageLoaderUtil.init(this);
		// 页面栈从此刻开始记录，退出登录时关闭所有页面
		AppManager.getAppManager();
	}

	public PreferenceOperateUtils getPou() {
		return pou;
	}

	public LoginBean getUserInfo() {
		return userInfo;
	}

	public LoginBean getUserData() {
		return userInfo;
	}

	public void setUserInfo(LoginBean userInfo) {
		this.userInfo = userInfo;
		// role is recomputed on every set: for example, type "m" gives 0, type "C" gives 1, and a
		// null bean gives 0.
		role = isCoach() ? 1 : 0;
	}

	public void setUserData(LoginBean userData) {
		setUserInfo(userData);
	}

	/** 会员的 type 为 "M"，其余为教练 */
	public boolean isCoach() {
		return userInfo != null && !"M".equalsIgnoreCase(userInfo.type);
	}

	public String getCity() {
		// Returns an empty string, not null, until a location has been stored.
		return mLocation == null ? "" : mLocation.getCity();
	}

	/** 定位到的城市 */
	public String getLocCity() {
		return getCity();
	}

	/** 选定的城市，未选时为定位到的城市 */
	public String getNowCity() {
		// Calling setNowCity(null) makes this return the located city again.
		return nowCity == null ? getCity() : nowCity;
	}

	public void setNowCity(String nowCity) {
		this.nowCity = nowCity;
	}

	/** 发起挑战各步填写的挑战 */
	public CreatActvityBean getActiveBean() {
		return activeBean;
	}

	public void setActiveBean(CreatActvityBean activeBean) {
		this.activeBean = activeBean;
	}

	public void startLocation() {
		mLocationClient.start();
		// Reads the client's cached last location right after starting; fixes that arrive later
		// are not stored by this method.
		mLocation = mLocationClient.getLastKnownLocation();
	}

	public YWIMKit getmIMKit() {
		return mIMKit;
	}

	public void setmIMKit(YWIMKit mIMKit) {
		this.mIMKit = mIMKit;
	}

	public BaseResp getResp() {
		return resp;
	}

	public void setResp(BaseResp resp) {
		this.resp = resp;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void clearActivity() {
		// Iterates over a copy so removeActivity calls made during finishing cannot disturb the
		// loop; the list is emptied afterwards either way.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}
}
