package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 新建或修改课程 / 餐次 (uuid, jsons: URL-encoded JSON array with one course). The reply's key is
 * the id of the saved record.
 */
public class SaveCourse implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 8830264170051937468L;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	private String key;
	@Expose
	public int code = 1;
	/**
	 * 2 saves a meal (膳食); 1 and every other value save a course, like DeleteCourse.
	 */
	public int obj;

	@Override
	public String getInterface() {
		if (obj == 2) {
			return "mdietv45!save.asp";
		}
		return "mcoursev45!save.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveCourse>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getKey() {
		return key;
	}
}
