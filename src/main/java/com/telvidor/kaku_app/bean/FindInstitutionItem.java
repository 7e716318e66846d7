/*
 * One institution in the list: id, name and image, each with only a getter after Gson fills them.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一个机构
 */
public class FindInstitutionItem implements Serializable {
	private static final long serialVersionUID = 7473583364582231915L;
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
