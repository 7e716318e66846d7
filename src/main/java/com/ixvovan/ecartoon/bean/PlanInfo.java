/*
 * Holds one plan or goods entry: owner, type, prices, images, dates, texts and a nested PlanScore
 * rating. None of its fields carry @Expose; only sgrade and sumper inside PlanScore do.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PlanInfo implements Serializable {

    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -4325672222400104505L;

    public String id;
    public String owner;
    public String name;
    public String planType;
    public String applyObject;
    public String price;
    public String image1;
    public String image2;
    public String image3;
    /**
     * Nested rating object; its sgrade is a float and sumper an int.
     */
    public PlanScore appraise;
    public String plancircle;
    public String apparatuses;
    public String saleout;
    public String memberId;
    public int isClose;
    public String startDate;
    public String details;
    public String descr;
    public String appraiseNum;

    public float avgCount;

    /**
     * plan_name and planName are separate fields filled from separate JSON keys; reading one does
     * not fill the other.
     */
    public String plan_name;
    public String plan_participantId;

    public String publishTime;

    public String scene;

    public String briefing;

    public String summary;

    public String planDay;

    public String planName;

    public String endDate;

    public String memberName;
    public int member;
    /**
     * Kept as a double beside the string price field, so the two are set independently.
     */
    public double unit_price;
    public int type;

    public class PlanScore implements Serializable {

        /**
         * 忽略警报
         */
        @SuppressWarnings("unused")
        private static final long serialVersionUID = -4325672222400104505L;

        @Expose
        public float sgrade;
        @Expose
        public int sumper;
    }
}
