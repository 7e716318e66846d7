/*
 * One chart record: an id, the date string doneDate and integer body and training figures, each
 * filled by Gson from the JSON key of the same name.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ChartDataItem implements Serializable {
	@Expose
	public int id;
	@Expose
	public String doneDate;
	@Expose
	public int weight;
	@Expose
	public int fat;
	@Expose
	public int waist;
	@Expose
	public int hip;
	@Expose
	public int actionQuan;
	@Expose
	public int strength;
	@Expose
	public int times;
}
