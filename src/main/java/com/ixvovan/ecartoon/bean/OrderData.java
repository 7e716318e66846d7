/*
 * Holds one order's display fields parsed from JSON: ids, names, cost, dates and payment number,
 * all as strings.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderData implements Serializable {
    /**
     * 订单id
     */
    @Expose
    public String id;
    /**
     * 场地名称
     */
    @Expose
    public String placeName;
    /**
     * 做太极x场地
     */
    @Expose
    public String name;

    @Expose
    public String cost;

    public String productType;
    /**
     * 订单编号
     */
    @Expose
    public String orderSign;

    @Expose
    public String orderDate;

    @Expose
    public String coachName;

    @Expose
    public String clubName;
    @Expose
    public String payNo;

}
