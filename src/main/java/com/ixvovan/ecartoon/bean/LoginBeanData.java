package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A course of the logged-in user (LoginBean.courses). The home banners also build one as the
 * order handed to SubmitOrderActivity, which reads its "data" extra as a ProductInfo; hence the
 * subclass.
 */
public class LoginBeanData extends ProductInfo implements Serializable {

	private static final long serialVersionUID = -3908215571424780163L;

	@Expose
	public String A;
	@Expose
	public String B;

	public void setId(int id) {
		this.id = String.valueOf(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
