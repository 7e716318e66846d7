package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 删除订单 (ApiData.delectOrder, "mproductorderv45!delectOrder.asp")
 * Only the status of the reply is modelled; no screen reads more of it.
 */
public class DeleteOrder implements Serializable {

	private static final long serialVersionUID = -5527031148847612290L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
}
