/*
 * Result of a delete call that routes by obj as CopyPlan does: 2 goes to the mdietv45 delete path
 * and anything else to mcoursev45. Gson fills success, Key, code and message, each with a getter
 * and setter, and code starts at 1 before parsing.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeleteCourse implements JsonReqUtil.GsonObj,Serializable{
	private static final long serialVersionUID = 7391273847737818353L;
	@Expose
	private boolean success;
	/**
	 * The field is spelled Key with a capital, so under Gson's default naming the JSON name must
	 * also be Key.
	 */
	@Expose
	private String Key;
	@Expose
	public int code = 1;
	@Expose
	private String message;
	
	public int obj;//2膳食 其余课程
	
	
	public boolean getSuccess() {
		return success;
	}


	public void setSuccess(boolean success) {
		this.success = success;
	}


	public String getKey() {
		return Key;
	}


	public void setKey(String key) {
		Key = key;
	}


	@Override
	public String getInterface() {
		if(obj==2){
			return "mdietv45!delete.asp";
		}
		return "mcoursev45!delete.asp";
	}

	public int getCode() {
		return code;
	}


	public void setCode(int code) {
		this.code = code;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	
	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteCourse>(){}.getType();
	}

}
