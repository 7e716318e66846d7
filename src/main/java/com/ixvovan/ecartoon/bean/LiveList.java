/*
 * List result of LiveItem entries; LiveItem is a non-static inner class with its own success flag,
 * string fields and an int liveState, and items stays null until filled.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;
import java.util.List;

public class LiveList implements Serializable {
	
	public int code = 1;
	
	public boolean success;
	public String message;
	public List<LiveItem> items;

	public class LiveItem implements Serializable{
		private static final long serialVersionUID = -1L;
		public boolean success;
		public String memberId;
		public String tribeId;
		public String liveName;
		public String liveNotice;
		public String totalOnline;
		public String startTime;
		public String memberImage;
		public String liveCost;
		public int liveState;
		public String liveImage;
	}
}
