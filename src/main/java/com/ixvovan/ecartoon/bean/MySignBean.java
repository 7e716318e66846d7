package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 我的签到 (ApiData.mySignIn, "mmemberv45!mySignIn.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class MySignBean implements Serializable {

	private static final long serialVersionUID = 8123300457719056433L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
