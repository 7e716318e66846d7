/*
 * Gson model for the mmember!changeCity.asp reply: a list of CityItem entries, each an id and a
 * city name, with totalPage and currentPage for paging. It has no code field, and obj is neither
 * exposed nor read by getInterface.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ChangeCity implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	
	@Expose
    public List<CityItem> items;
	@Expose
    public boolean success;
	@Expose
    public int totalPage;
	@Expose
    public int currentPage;
	
	public int obj;
	
    @Override
	public String getInterface() {
    	return "mmember!changeCity.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ChangeCity>() {
		}.getType();
	}

	
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing ChangeCity.
	 */
	public class CityItem implements Serializable {
		
		private static final long serialVersionUID = -4325672222400104505L;
		
	    @Expose
		public int id;
	    @Expose
		public String cityname;
	}
	
}
