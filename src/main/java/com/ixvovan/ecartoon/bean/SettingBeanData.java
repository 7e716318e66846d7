/*
 * Holds the member profile parsed from a settings reply, all as strings except the mobileValid
 * flag. Getters read the values, and setters let the setting screens change the local copy after
 * editing one of them.
 */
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
	/**
	 * Height and the heart values are kept as the text the server sent; callers parse them if they
	 * need numbers.
	 */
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
	@Expose
	public String email;
	@Expose
	public String heart;// 心率
	@Expose
	public String heartRate;// 目标心率区间
	/**
	 * No getter exists for this flag, so code reads the public field. As an int it is 0 when the
	 * reply omits it, which under the 1-means-verified rule reads as not verified.
	 */
	@Expose
	public int mobileValid;// 手机号已验证: 1

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public String getHeart() {
		return heart;
	}

	public String getHeartRate() {
		return heartRate;
	}

	/**
	 * Setters cover sex, birthday, height, province, city, county, mobilephone, heart and
	 * heartRate; name, image, email and mobileValid have none and change only through their public
	 * fields.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}
}
