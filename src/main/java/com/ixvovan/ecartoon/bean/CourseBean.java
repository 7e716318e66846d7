package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 会员课程 (ApiData.findProduct45MemberCourse, "mproductv45!findProduct45MemberCourse.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class CourseBean implements Serializable {

	private static final long serialVersionUID = 3318420957765310012L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
