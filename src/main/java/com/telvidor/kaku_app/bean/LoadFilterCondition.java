/*
 * Holds the reply of the filter-condition request. Each of the twelve exposed lists, from
 * sportType to applyScene, holds FilterItem entries with an id, a name and a code, so one inner
 * class serves every filter category. getInterface names the path and getTypeToken the type Gson
 * builds.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadFilterCondition implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	/**
	 * obj is not exposed and neither override uses it.
	 */
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public List<FilterItem> sportType;
	@Expose
	public List<FilterItem> proType;
	@Expose
	public List<FilterItem> activeCircle;
	@Expose
	public List<FilterItem> planCircle;
	@Expose
	public List<FilterItem> activeTarget;
	@Expose
	public List<FilterItem> planType;
	@Expose
	public List<FilterItem> area;
	@Expose
	public List<FilterItem> mode;
	@Expose
	public List<FilterItem> coachExperties;
	@Expose
	public List<FilterItem> coachType;
	@Expose
	public List<FilterItem> applyObject;
	@Expose
	public List<FilterItem> applyScene;

	/**
	 * The one entry shape shared by all twelve lists; id is kept as a string.
	 */
	public class FilterItem implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public String id;
		@Expose
		public String name;
		@Expose
		public String code;
	}

	@Override
	public String getInterface() {
		return "mmember!loadFilterCondition.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadFilterCondition>() {
		}.getType();
		return type;
	}
}
