/*
 * Parses one page of heart-rate check-in records. getInterface gives the endpoint path and
 * getTypeToken the type to parse into, as JsonReqUtil.GsonObj asks. phrList holds the page's
 * PunchCard entries and pageInfo the paging state.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 心率打卡记录，分页 (uuid, member, currentPage, pageSize). The entries are the ones saved through
 * SaveHeartRate2 ("mmemberv45!SaveHeartRate.asp").
 */
public class PunchCardList implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 3342860918457100735L;
	@Expose
	private boolean success;
	@Expose
	public String message;
	/**
	 * Starts at 1, so a reply without a code key keeps 1.
	 */
	@Expose
	public int code = 1;
	@Expose
	private List<PunchCard> phrList;
	@Expose
	private PageInfo pageInfo;

	@Override
	public String getInterface() {
		return "mmemberv45!findHeartRate.asp";
	}

	@Override
	public Type getTypeToken() {
		// The anonymous TypeToken subclass captures the type at runtime; for this non-generic
		// class it is simply PunchCardList.
		return new TypeToken<PunchCardList>() {
		}.getType();
	}

	public boolean isSuccess() {
		return success;
	}

	public List<PunchCard> getPhrList() {
		return phrList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
