package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 上传头像的回复. The picture goes up as multipart (file key "memberImage", field uuid) through
 * UploadUtil2; image is the stored file name.
 */
public class SaveImage implements JsonReqUtil.GsonObj, Serializable {

	private static final long serialVersionUID = -6648921105372209311L;
	@Expose
	private boolean success;
	@Expose
	private String message;
	@Expose
	public int code = 1;
	@Expose
	public String image;

	@Override
	public String getInterface() {
		return "mmemberv45!saveImage.asp";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SaveImage>() {
		}.getType();
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
