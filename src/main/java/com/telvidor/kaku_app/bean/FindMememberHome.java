/*
 * Holds the reply of "mmember!findMemberHome.asp": success and message, name, records, the
 * member's coach, the challenges joined, and body data. getTypeToken gives the Gson type for
 * parsing. code starts at 1 and stays 1 when the reply omits it.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 会员主页：资料、身体数据、教练、参加的挑战
 */
public class FindMememberHome implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 8189531792306443094L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	private String name;
	@Expose
	private String records;
	/**
	 * Null when the reply has no coach object.
	 */
	@Expose
	private FindMememberHomeCoach coach;
	@Expose
	private List<FindMememberHomeActives> actives;
	@Expose
	public String sex;
	/**
	 * The body measurements are public floats and read as 0 when they are missing from the reply.
	 */
	@Expose
	public float height;
	@Expose
	public float weight;
	@Expose
	public float waist;
	@Expose
	public float hip;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getRecords() {
		return records;
	}

	public FindMememberHomeCoach getCoach() {
		return coach;
	}

	public List<FindMememberHomeActives> getActives() {
		return actives;
	}

	@Override
	public String getInterface() {
		return "mmember!findMemberHome.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindMememberHome>() {
		}.getType();
	}
}
