package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 淘课课程 (ApiData.findCourse, "mproductv45!findCourse.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class TaokeBean implements Serializable {

	private static final long serialVersionUID = 7436618830170229535L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
