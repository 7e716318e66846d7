package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 签到订单 (ApiData.findOrder, "msignv45!findOrder.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class SignBean implements Serializable {

	private static final long serialVersionUID = -1904471289563306271L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
