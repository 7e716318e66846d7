/*
 * Flat record of one training or body-measurement entry, every field a String so values stay as
 * the JSON text; ShowRecord holds a list of these.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RecordBean implements Serializable {

	@Expose
	public String id;
	@Expose
	public String image;
	@Expose
	public String action;
	@Expose
	public String actionQuan;
	@Expose
	public String heartRate;
	@Expose
	public String activeId;
	@Expose
	public String weight;
	@Expose
	public String height;
	@Expose
	public String doneDate;
	@Expose
	public String fat;
	/**
	 * Upper-case names such as WHR, BMI, SportUnit and SportTime are matched literally as JSON
	 * keys.
	 */
	@Expose
	public String WHR;
	@Expose
	public String waist;
	@Expose
	public String hip;
	@Expose
	public String BMI;
	@Expose
	public String memberId;
	@Expose
	public String name;
	@Expose
	public String memo;
	@Expose
	public String SportUnit;
	@Expose
	public String SportTime;
	@Expose
	public String times;
}
