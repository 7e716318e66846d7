/*
 * Holds the reply of the body-analysis request. Gson fills success and one nested AnalyseBodyItem,
 * whose string fields hold per-region values for the side and back views, plus the conclusion, the
 * image names and the time. getInterface gives the path, and getTypeToken gives the outer type,
 * from which Gson reaches the inner class through the item field.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LoadAnalyseBody implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public AnalyseBodyItem item;

	public class AnalyseBodyItem implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public String id;
		@Expose
		public long member;
		@Expose
		public String memberId;
		/**
		 * Each region field is set to "A" when the object is created with new.
		 */
		@Expose
		public String headSide = "A";
		@Expose
		public String headBack = "A";
		@Expose
		public String cervicalSide = "A";
		@Expose
		public String shoulderBack = "A";
		@Expose
		public String scapulaSide = "A";
		@Expose
		public String thoracicSide = "A";
		@Expose
		public String thoracicBack = "A";
		@Expose
		public String lumbarSide = "A";
		@Expose
		public String lumbarBack = "A";
		@Expose
		public String pelvisSide = "A";
		@Expose
		public String pelvisBack = "A";
		@Expose
		public String kneeSide = "A";
		@Expose
		public String kneeBack = "A";
		@Expose
		public String footSide = "A";
		@Expose
		public String conclusion;
		@Expose
		public String imageSideName;
		@Expose
		public String imageBackName;
		@Expose
		public String time;
	}

	@Override
	public String getInterface() {
		return "mmember!loadAnalyseBody.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadAnalyseBody>() {
		}.getType();
		return type;
	}

}
