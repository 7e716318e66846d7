/*
 * Gson-mapped order list for mmember!findOrder.asp: success and a FindOrderItem list sit behind
 * accessors, while code and message are public fields that also have getters and setters.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FindOrder implements JsonReqUtil.GsonObj, Serializable {
	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	public int code = 1;
	@Expose
	private boolean success;
	@Expose
	private List<FindOrderItem> items;
	/**
	 * message is exposed and public; setMessage and direct assignment change the same field, and
	 * it stays null when the JSON carries no message key.
	 */
	@Expose
	public String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FindOrderItem> getItems() {
		return items;
	}

	public void setItems(List<FindOrderItem> items) {
		this.items = items;
	}

	@Override
	public String getInterface() {
		return "mmember!findOrder.asp";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindOrder>() {
		}.getType();
	}
}
