/*
 * Holds the result of changing a course's music: obj picks the update path or the delete path, and
 * Gson reads only code and success from the reply.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MusicBean implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public int code = 1;
	/**
	 * The default of 0 selects the delete path.
	 */
	public int obj;
	@Expose
	public boolean success;

	@Override
	public String getInterface() {
		// obj == 1 updates the course music, otherwise it is deleted
		String interf = obj == 1 ? "mcourse!updateCourseMusic.asp"
				: "mcourse!deleteCourseMusic.asp";
		return interf;
	}

	@Override
	public Type getTypeToken() {
		Type type = new TypeToken<MusicBean>() {
		}.getType();
		return type;
	}
}
