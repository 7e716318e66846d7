/*
 * Paged member search result routed by obj: 1 selects the showTalent path, and 0 or any other
 * value selects the findMember path. Gson fills success, items and pageInfo; getters and setters
 * wrap the private fields, while success is also public.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindMemember implements JsonReqUtil.GsonObj,Serializable{
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	private List<FindMememberItem> items;
	public int obj;//0 推荐 1,技能
	
	@Expose
	private PageInfo pageInfo; 
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<FindMememberItem> getItems() {
		return items;
	}
	public void setItems(List<FindMememberItem> items) {
		this.items = items;
	}
	@Override
	public String getInterface() {
		if(obj==1){
			return "mmemberv45!showTalent.asp";
		}
		return "mmemberv45!findMember.asp";
	}
	@Override
	public Type getTypeToken() {
		return new TypeToken<FindMemember>(){}.getType();
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	

}
