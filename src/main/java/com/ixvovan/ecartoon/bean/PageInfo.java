/*
 * Paging header of a list reply. Every field is an int, so a missing key reads 0.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Paging state of a list reply.
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 5549760281037727460L;
	/**
	 * Has no getter and is read as a field.
	 */
	@Expose
	public int pageSize;
	@Expose
	public int totalPage;
	@Expose
	public int currentPage;
	@Expose
	public int totalCount;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
