/*
 * Holds the reply of the member-setting request. Gson fills success, message and one
 * LoadMemberSettingInfo item carrying the member's settings. The inner class is declared before
 * the outer fields, which makes no difference to Gson. getInterface gives the path and
 * getTypeToken the outer type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LoadMemberSetting implements JsonReqUtil.GsonObj, Serializable {

	public class LoadMemberSettingInfo implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		@Expose
		public int member;
		@Expose
		public String currGymStatus;
		@Expose
		public String target;
		@Expose
		public String cardioDuration;
		@Expose
		public String cardioDate;
		@Expose
		public String strengthDuration;
		@Expose
		public String strengthDate;
		@Expose
		public String diseaseReport;
		@Expose
		public String maxwm;
		@Expose
		public String sex;
		/**
		 * height and weight are floats, while the BMI bounds, heart and waistline arrive as
		 * strings, so any arithmetic on those needs parsing first.
		 */
		@Expose
		public float height;
		@Expose
		public float weight;
		@Expose
		public String bmiMode;
		@Expose
		public String heart;
		@Expose
		public String waistline;
		@Expose
		public String bmiLow;
		@Expose
		public String bmiHigh;
		@Expose
		public String favoriateCardio;
	}
	private static final long serialVersionUID = -4325672222400104505L;
	/**
	 * Unexposed and unread here.
	 */
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public LoadMemberSettingInfo item;	

	@Override
	public String getInterface() {
		return "mmember!loadMemberSetting.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadMemberSetting>() {
		}.getType();
		return type;
	}
}
