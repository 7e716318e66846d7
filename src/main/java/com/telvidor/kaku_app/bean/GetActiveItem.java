/*
 * Gson maps id and name; ischecked lacks @Expose and starts false.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetActiveItem implements Serializable {
	@Expose
	public int id;//"1",
	@Expose
	public String name;//"赛事活动3",
	public boolean ischecked = false;
}
