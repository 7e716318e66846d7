/*
 * One meal entry with an id, name, kcal and weight read from JSON; ischecked has no @Expose and
 * starts false.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CourseListItemDetail implements Serializable{
	@Expose
	public int id;
	@Expose
	public String mealName;
	@Expose
	public String mealKcal;
	@Expose
	public String mealWeight;
	public boolean ischecked = false;
}
