/*
 * Decodes a paged order list reply: a success flag, a list of OrderListItem entries, page info and
 * a message. Each item carries product and order ids, type and status, price, image and a nested
 * AppraiseOrder rating. PageInfo, AppraiseOrder and OrderListItem are nested here, and
 * getInterface returns one fixed path.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

//执行加载
@SuppressWarnings("serial")
public class OrderListBean implements JsonReqUtil.GsonObj, Serializable {


    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -4325672222400104505L;


    @Expose
    public boolean success;


    @Expose
    public List<OrderListItem> allOrder;


    public PageInfo pageInfo;
    public String message;

    @Override
    public String getInterface() {
        return "mproductorderv45!findOrder.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<OrderListBean>() {
        }.getType();
    }


    public class OrderListItem implements Serializable {
        /**
         * 忽略警报
         */
        @SuppressWarnings("unused")
        private static final long serialVersionUID = -4325672222400104505L;

        @Expose
        //商品or私教or赛事id
        public int productId;
        @Expose
        public String name;
        @Expose
        //商品类型 Product
        public String orderType;
        @Expose
        public int type;
        @Expose
        public String status;
        @Expose
        public String no;
        @Expose
        public int id;
        @Expose
        public String isappraise;
        /**
         * A double, so amounts like 19.9 come through with binary rounding, not as exact decimals.
         */
        @Expose
        public double orderMoney;
        @Expose
        public String image;

        @Expose
        public AppraiseOrder appraise;

        @Expose
        public String toName;

        @Expose
        public String orderStartTime;
        @Expose
        public int toId;
        @Expose
        public String payNo;

    }


    public class AppraiseOrder implements Serializable {
        @Expose
        public float sgrade;
        /**
         * sumper is a string here, while the similar rating class in PlanInfo uses int.
         */
        @Expose
        public String sumper;

    }

    public class PageInfo implements Serializable {
        public int pageSize;
        public int totalPage;
        public int currentPage;
        public int totalCount;
    }


}
