/*
 * One plan entry; isChecked has no @Expose, and the constructor sets it to false to match its
 * default.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindPlanByCourseItem implements Serializable{
	@Expose
	public int id;
	@Expose
	public String detail;
	@Expose
	public LoadActionItemPartsActions action;
	@Expose
	public String mode;
	public boolean isChecked ;
	public FindPlanByCourseItem() {
		super();
		isChecked = false;
	}
	
}
