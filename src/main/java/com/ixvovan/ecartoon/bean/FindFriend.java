package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 附近健友
 */
public class FindFriend implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -4325672222400104505L;
	/**
	 * Starts at 1 and keeps it unless the reply sets it.
	 */
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	/**
	 * Null, not an empty list, when the reply has no items.
	 */
	@Expose
	private List<FindFriendItem> items;

	public boolean getSuccess() {
		return success;
	}

	public List<FindFriendItem> getItems() {
		return items;
	}

	@Override
	public String getInterface() {
		return "mmemberv45!findFriend.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindFriend>() {
		}.getType();
	}

	/**
	 * One nearby user; JianyouDetailActivity receives it as the "data" extra.
	 */
	public static class FindFriendItem implements Serializable {

		private static final long serialVersionUID = 7783516042229014390L;
		@Expose
		public String id;// IM 用户 id
		@Expose
		public String name;
		@Expose
		public String image;
		@Expose
		public String role;// "M" 会员，其余为教练
		@Expose
		public int distance;// 距离（米）
		@Expose
		public String count;// 健身次数
		@Expose
		public String province;
		@Expose
		public String city;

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

		public int getDistance() {
			return distance;
		}
	}
}
