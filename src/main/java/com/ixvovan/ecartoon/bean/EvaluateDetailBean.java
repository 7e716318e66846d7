/*
 * Gson model of one evaluation's detail reply: a status header plus evaluateDetail, which holds
 * the reviewer, the shop, the scores, the text and up to three images.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 我的评价详情 (ApiData.getEvaluateDetail, "mmemberv45!memberEvaluateDetail.asp")
 */
public class EvaluateDetailBean implements Serializable {

	private static final long serialVersionUID = 3065419887201755628L;
	/**
	 * Starts at 1 and keeps that value when the reply has no code key.
	 */
	@Expose
	public int code = 1;
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public EvaluateDetail evaluateDetail;

	public static class EvaluateDetail implements Serializable {

		private static final long serialVersionUID = -772039406631254019L;
		@Expose
		public String id;
		@Expose
		public String name;// 评价人
		@Expose
		public String image;// 评价人头像
		@Expose
		public String signNum;// 健身次数
		@Expose
		public String cname;// 门店名称
		@Expose
		public String cimage;// 门店图片
		@Expose
		public String address;// 门店地址
		/**
		 * Scores are on a 100 scale, as text like the other evaluate beans (Comment.Evaluate).
		 */
		@Expose
		public String deviceScore;
		/**
		 * This score is text like deviceScore, so parse it before comparing: as text "90" sorts
		 * after "100".
		 */
		@Expose
		public String evenScore;
		@Expose
		public String serviceScore;
		@Expose
		public String totalScore;
		@Expose
		public String EVAL_TIME;
		@Expose
		public String EVAL_CONTENT;
		/**
		 * image1 to image3 are separate keys. A missing key leaves that slot null, so check each
		 * one on its own.
		 */
		@Expose
		public String image1;
		@Expose
		public String image2;
		@Expose
		public String image3;
	}
}
