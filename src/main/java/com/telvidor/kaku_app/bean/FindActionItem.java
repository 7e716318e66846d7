/*
 * One exercise item from a list reply: id, name, image, and a public ischecked flag.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一个运动项目 (FindAction 的一项)；ischecked 为页面上的选中状态
 */
public class FindActionItem implements Serializable {
	private static final long serialVersionUID = 6718360585713278523L;
	@Expose
	private String id;
	@Expose
	private String name;
	/**
	 * Public with no accessor, so code reads and toggles it directly on the item.
	 */
	@Expose
	public boolean ischecked;
	@Expose
	public String image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
