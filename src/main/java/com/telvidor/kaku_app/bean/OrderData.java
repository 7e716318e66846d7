/*
 * Holds one order's details as exposed strings, cost and date included, so none of them are parsed
 * when read.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderData implements Serializable {

	@Expose
	public String id;
	@Expose
	public String payNo;
	@Expose
	public String cost;
	@Expose
	public String orderSign;
	@Expose
	public String orderDate;
	@Expose
	public String name;
}
