/*
 * Holds a list response made of status fields, a timing value and items. Each item pairs a detail
 * text and a mode with one nested action that carries name, image, video and flash fields.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;
import java.util.List;

public class ActionListBean implements Serializable {
	/**
	 * Starts at 1 and keeps that value unless parsed data supplies one.
	 */
	public int code = 1;
	public List<ActionListItem> items;
	public String message;
	public boolean success;
	public long sumTime;


	public class ActionListItem implements Serializable {
		private static final long serialVersionUID = -1L;
		public String detail;
		public String id;
		public int mode;
		public ActionItem action;
	}

	public class ActionItem implements Serializable{
		private static final long serialVersionUID = -1L;
		public String descr;
		public String flash;
		public String id;
		public String image;
		public String name;
		public String regard;
		public String video;
	}

}
