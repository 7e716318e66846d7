/*
 * Gson-mapped record result for mmember!findRecord.asp: code, success and message sit beside one
 * Record, whose measurements are floats and whose member points to a nested Member with birthday,
 * sex, height, weight and BMI bounds.
 */
package com.telvidor.kaku_app.bean;


import com.ixvovan.ecartoon.bean.Member;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FindRecord implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	public Record record;
	@Expose
	public String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getInterface() {
		return "mmember!findRecord.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindRecord>() {
		}.getType();
	}

	public class Record implements Serializable {
		@Expose
		public int id;
		@Expose
		public float fat;
		@Expose
		public float waist;
		@Expose
		public float hip;
		@Expose
		public float strength;
		/**
		 * Inside FindRecord the simple name Member resolves to the nested class below, which
		 * shadows the imported Member type.
		 */
		@Expose
		public Member member;
	}

	/**
	 * Non-static inner class, so its instances are tied to a FindRecord.
	 */
	public class Member implements Serializable {
		@Expose
		public int id;
		@Expose
		public String birthday;
		@Expose
		public String sex;
		@Expose
		public float height;
		@Expose
		public float weight;
		@Expose
		public float bmiLow;
		@Expose
		public float bmiHigh;
	}
}
