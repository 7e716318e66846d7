package com.ixvovan.ecartoon;

/**
 * 广播 action
 */
public class EcartoonConstants {
	/** 计划发布后刷新首页计划列表 */
	public static final String ACTION_NOTIFY_REFRESH_PLAN = "com.ixvovan.ecartoon.ACTION_NOTIFY_REFRESH_PLAN";
	/** 挑战状态改变后刷新我的挑战 */
	public static final String ACTION_NOTIFY_REFRESH_MYCHALLENGE = "com.ixvovan.ecartoon.ACTION_NOTIFY_REFRESH_MYCHALLENGE";
}
