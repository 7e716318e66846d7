/*
 * One club from a club list reply: id, name, image, address, coordinates and an appraisal. The id
 * and coordinates have setters, so code can fill or change them after parsing; name, image and
 * address have only getters.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.ixvovan.ecartoon.bean.FindCoachItem;

import java.io.Serializable;

/**
 * 一家会所 (FindClubs 的一项)
 */
public class FindClubsItem implements Serializable {
	private static final long serialVersionUID = 6766463532403760584L;
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String image;
	@Expose
	private String address;
	@Expose
	private double lat;
	@Expose
	private double lng;
	/**
	 * Uses the appraisal type nested in FindCoachItem, the same type FindCoachHome holds.
	 */
	@Expose
	public FindCoachItem.Appraise appraise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
