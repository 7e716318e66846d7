/*
 * Order created on joining: the cost as a string through getCost, and a public payNo.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 报名挑战的订单：金额和支付单号
 */
public class PartakeActiveItem implements Serializable {
	private static final long serialVersionUID = 2563116752036571802L;
	@Expose
	private String cost;
	@Expose
	public String payNo;

	public String getCost() {
		return cost;
	}
}
