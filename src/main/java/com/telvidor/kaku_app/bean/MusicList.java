/*
 * Holds the reply of the music-list request. Gson fills success, message and a list of MusicInfo
 * entries with id, addr, memberId, name and desciption. getInterface and getTypeToken give the
 * path and the outer type.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MusicList implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * obj is unexposed and neither override uses it.
	 */
	public int obj;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public List<MusicInfo> items;

	public class MusicInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public int id;
		@Expose
		public String addr;
		@Expose
		public String memberId;
		@Expose
		public String name;
		@Expose
		public String desciption;
	}

	@Override
	public String getInterface() {
		return "mcourse!listMusic.asp";
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<MusicList>() {
		}.getType();
		return type;
	}
}
