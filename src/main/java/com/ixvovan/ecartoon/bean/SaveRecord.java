package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保存会员资料 (ApiData.saveRecord, "mmemberv45!saveMemberData.asp"). recordId and bodyId are the
 * ids of the saved body record and posture analysis.
 */
public class SaveRecord implements Serializable {

	private static final long serialVersionUID = 2517743002561987702L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	public String recordId;
	@Expose
	public String bodyId;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
