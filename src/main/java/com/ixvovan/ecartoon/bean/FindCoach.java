/*
 * Paged search result whose path is chosen by obj: 1 selects the findReferee path and any other
 * value the findCoach path. Gson fills success, items and pageInfo, each reached through a getter
 * and setter, while obj is set by the caller.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindCoach implements JsonReqUtil.GsonObj,Serializable{
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindCoachItem> items;
	public int obj;//0发现教练1找裁判
	
	/**
	 * pageInfo is null until Gson fills it; getPageInfo returns it as is.
	 */
	@Expose
	private PageInfo pageInfo; 
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<FindCoachItem> getItems() {
		return items;
	}
	public void setItems(List<FindCoachItem> items) {
		this.items = items;
	}
	@Override
	public String getInterface() {
		if(obj==1){
			return "mmemberv45!findReferee.asp";
		}
		return "mactivev45!findCoach.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<FindCoach>(){}.getType();
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	

}
