package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 课程评价列表 (ApiData.findMemberEvaluate, "mproductv45!findMemberEvaluate.asp"): the same
 * reply that Comment reads through UIDataProcess.
 */
public class EvaluateBean implements Serializable {

	private static final long serialVersionUID = -1208873309417755230L;
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public PageInfo pageInfo;
	@Expose
	public List<Comment.Evaluate> memberEvaluate;
}
