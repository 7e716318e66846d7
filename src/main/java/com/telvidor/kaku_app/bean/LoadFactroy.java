/*
 * Holds the reply of the factory load request. Gson fills success, message and three lists
 * (factorys, projects and factoryCosts), and each list holds instances of an inner class. A
 * FactoryCosts entry nests a full FactoryItem in its factory field, so the factory shape appears
 * both in the top-level list and inside each cost. getInterface names the path, and getTypeToken
 * gives the outer type that Gson starts from.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadFactroy implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public List<FactoryItem> factorys;
	@Expose
	public List<ProjectItem> projects;
	@Expose
	public List<FactoryCosts> factoryCosts;

	public class FactoryItem implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public String memo;
		@Expose
		public String project;
		@Expose
		public int club;
		@Expose
		public String sort;
		@Expose
		public String applied;
	}

	public class ProjectItem implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public String viewType;
		@Expose
		public String code;
		@Expose
		public String value;
		@Expose
		public String parent;

	}

	public class FactoryCosts implements Serializable {
		private static final long serialVersionUID = -4325672222400104505L;
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public String type;
		@Expose
		public String memo;
		/**
		 * A nested factory, read with the same fields as the entries of the factorys list.
		 */
		@Expose
		public FactoryItem factory;
		@Expose
		public String mode;
		@Expose
		public String color;
		@Expose
		public String reminder;
		@Expose
		public String hasReminder;
		/**
		 * The cost, start, end and cycle values are kept as strings, so any number or time parsing
		 * is left to the code that reads them.
		 */
		@Expose
		public String cost1;
		@Expose
		public String starttime1;
		@Expose
		public String endtime1;
		@Expose
		public String cycle1;
		@Expose
		public String cost2;
		@Expose
		public String cycle2;
		@Expose
		public String planDate;
		@Expose
		public String hasMode;
		@Expose
		public String weekOf;
		@Expose
		public String dayOf;
		@Expose
		public String value;
		@Expose
		public String repeatStart;
		@Expose
		public String repeatEnd;
		@Expose
		public String repeatWhere;
		@Expose
		public String repeatNum;

		@Expose
		public String sp_starttime;

		@Expose
		public String sp_endtime;

	}

	/**
	 * SplitTime declares no fields, and no list in this class refers to it.
	 */
	public class SplitTime implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	@Override
	public String getInterface() {
		return "mfactory!load.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<LoadFactroy>() {
		}.getType();
		return type;
	}

}
