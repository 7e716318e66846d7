/*
 * Holds a named part with a mode and its list of actions, as read from a reply.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LoadActionItemParts implements Serializable{

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public String mode;
	@Expose
	public List<LoadActionItemPartsActions> actions;
	/**
	 * isChecked is not exposed, starts false and is left out of the JSON mapping.
	 */
	public boolean isChecked = false;
}
