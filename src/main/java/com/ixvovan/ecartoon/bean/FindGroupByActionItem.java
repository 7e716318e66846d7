/*
 * One group entry: id defaults to -1, so an entry parsed without an id stays at -1 instead of 0;
 * every plan value is a string.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindGroupByActionItem implements Serializable{
	@Expose
	public int id=-1;
	@Expose
	public String planStartSound;
	@Expose
	public String planGroupSpaceSound;
	@Expose
	public String planTimes;
	@Expose
	public String planIntervalSeconds;
	@Expose
	public String planDuration;
	@Expose
	public String planDistance;
	@Expose
	public String planWeight;
}
