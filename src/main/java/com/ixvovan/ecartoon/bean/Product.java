package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

/**
 * A group course offered for sale. SubmitOrderActivity reads its "data" extra as a ProductInfo,
 * so this is one, with setters for the fields ReserveMemberActivity fills.
 */
public class Product extends ProductInfo implements Serializable {

	private static final long serialVersionUID = 6954130237782092410L;

	public void setName(String name) {
		this.name = name;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
