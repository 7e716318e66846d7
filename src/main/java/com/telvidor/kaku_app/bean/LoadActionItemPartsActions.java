/*
 * Holds one action inside a part, with id, name, image, video, regard and descr exposed for Gson.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoadActionItemPartsActions implements Serializable {

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public String image;
	@Expose
	public String video;
	@Expose
	public String regard;
	@Expose
	public String descr;
	/**
	 * Unexposed flag, false by default.
	 */
	public boolean isChecked = false;

}
