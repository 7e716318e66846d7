package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 签到信息 (ApiData.signInfo, "msignv45!signInfo.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class SignInfo implements Serializable {

	private static final long serialVersionUID = 6650912778503147720L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
