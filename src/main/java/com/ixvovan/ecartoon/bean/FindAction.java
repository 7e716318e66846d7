package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 查询动作 (ApiData.findAction, "mcoursev45!findAction.asp"). items stays null, not empty, when
 * the reply has no items field.
 */
public class FindAction implements Serializable {

	private static final long serialVersionUID = 6161634968042476472L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public List<LoadActionItemPartsActions> items;
}
