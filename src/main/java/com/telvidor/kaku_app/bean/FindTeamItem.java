/*
 * One team: a numeric id, a name, and a public orderStartTime string.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一个战队 (FindTeam 的一项)
 */
public class FindTeamItem implements Serializable {
	private static final long serialVersionUID = 3843214220967899567L;
	/**
	 * An int, unlike the string ids of the other items here, so it reads as 0 when the reply omits
	 * it.
	 */
	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	public String orderStartTime;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
