package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The member detail of SettingBean: the profile values the setting screens edit.
 */
public class SettingBeanData implements Serializable {

	private static final long serialVersionUID = -7725566080930517390L;
	@Expose
	public String name;
	@Expose
	public String image;
	@Expose
	public String sex;
	@Expose
	public String birthday;
	@Expose
	public String height;
	@Expose
	public String province;
	@Expose
	public String city;
	@Expose
	public String county;
	@Expose
	public String mobilephone;
}
