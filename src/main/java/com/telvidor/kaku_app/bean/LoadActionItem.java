/*
 * One group of actions: a name, a short name and its list of parts, all public fields; getName
 * returns the same value as the name field.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一类动作 (LoadAction 的一项)：名称、简称、各部位
 */
public class LoadActionItem implements Serializable {
	private static final long serialVersionUID = 4393805500778246846L;
	@Expose
	public String name;
	@Expose
	public String shortName;
	@Expose
	public List<LoadActionItemParts> parts;

	public String getName() {
		return name;
	}
}
