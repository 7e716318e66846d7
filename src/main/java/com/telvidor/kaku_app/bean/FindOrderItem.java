/*
 * One order: id, order number and the product it is for, filled by Gson and read through getters.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.ixvovan.ecartoon.bean.Product;

import java.io.Serializable;

/**
 * 一个订单 (FindOrder 的一项)
 */
public class FindOrderItem implements Serializable {
	private static final long serialVersionUID = 6715679851683365778L;
	@Expose
	private String id;
	@Expose
	private String no;
	@Expose
	private Product product;

	public String getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public Product getProduct() {
		return product;
	}
}
