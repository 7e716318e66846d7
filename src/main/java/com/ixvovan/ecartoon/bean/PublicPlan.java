/*
 * Reply model that exposes success, code, message and key, with the field obj choosing which
 * endpoint getInterface returns.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PublicPlan implements JsonReqUtil.GsonObj,Serializable{
	
	@Expose
	public boolean success;
	@Expose
	public int code = 1;
	@Expose
	public String message;
	@Expose
	public String key;

	public int obj;
	
	@Override
	public String getInterface() {
		// obj == 1 picks the member-setting save endpoint; 0, the default, or any other value
		// falls through to the plan release endpoint.
		if(obj == 1){
			return "mmemberv45!saveMemberSetting.asp";
		}
		return "mcoursev45!releasePlan.asp";
	}
	
	@Override
	public Type getTypeToken() {
	    return new com.google.gson.reflect.TypeToken<PublicPlan>(){}.getType();
	}

}
