package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A person attached to a course, challenge or message: member, coach or institution.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1869034425521907718L;

	@Expose
	public String id;
	@Expose
	public String name;
	@Expose
	public String image;
	/**
	 * "M" 会员；"E" 团体（团体课）；其余为教练等
	 */
	@Expose
	public String role;
	/**
	 * Empty rather than null when the reply has no nick, so callers can compare it directly.
	 */
	@Expose
	public String nick = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}

	public void setId(int id) {
		this.id = String.valueOf(id);
	}

	public void setName(String name) {
		this.name = name;
	}
}
