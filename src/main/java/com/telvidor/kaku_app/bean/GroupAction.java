/*
 * Holds a list of groups together with video and music strings; it names no request path of its
 * own.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GroupAction implements Serializable{

	@Expose
	public List<FindGroupByActionItem> groups;
	@Expose
	public String video;
	@Expose
	public String music;

}
