/*
 * Holds one body analysis record: a date, ids, photo names for front, side and back views,
 * per-region grade strings and a conclusion.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AnalyseBodyData implements Serializable {
	private static final long serialVersionUID = -4325672222400104505L;
	@Expose
	public String analyDate;
	@Expose
	public String id;
	@Expose
	public String member;
	@Expose
	public String imageFrontName;
	@Expose
	public String imageSideName;
	@Expose
	public String imageBackName;

	/**
	 * Every grade starts at "A". Gson keeps these values for keys missing from the JSON because it
	 * can use the implicit no-arg constructor. Cervical, scapula and foot have only side grades;
	 * shoulder has only a back grade.
	 */
	@Expose
	public String headSide="A";
	@Expose
	public String headBack="A";
	@Expose
	public String cervicalSide="A";
	@Expose
	public String shoulderBack="A";
	@Expose
	public String scapulaSide="A";
	@Expose
	public String thoracicSide="A";
	@Expose
	public String thoracicBack="A";
	@Expose
	public String lumbarSide="A";
	@Expose
	public String lumbarBack="A";
	@Expose
	public String pelvisSide="A";
	@Expose
	public String pelvisBack="A";
	@Expose
	public String kneeSide="A";
	@Expose
	public String kneeBack="A";
	@Expose
	public String footSide="A";
	@Expose
	public String conclusion;
}
