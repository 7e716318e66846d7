/*
 * One nearby user from a friend search reply: id, name, image, role and distance, each with only a
 * getter.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 附近的健友 (FindFriend 的一项)；distance 为距离
 */
public class FindFriendItem implements Serializable {
	private static final long serialVersionUID = 4601066115917504417L;
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String image;
	@Expose
	private String role;
	/**
	 * Kept as text, not a number, so code that sorts or compares by distance has to parse it
	 * first.
	 */
	@Expose
	private String distance;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getRole() {
		return role;
	}

	public String getDistance() {
		return distance;
	}
}
