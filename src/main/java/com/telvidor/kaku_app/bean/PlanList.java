/*
 * Describes a paged plan-list reply for JsonReqUtil. Gson fills success, totalPage, currentPage
 * and items from the reply. The caller sets obj first, and getInterface uses it to pick the
 * endpoint, while getTypeToken gives the Type to parse into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 方案列表bean
 */
public class PlanList implements JsonReqUtil.GsonObj, Serializable {


    private static final long serialVersionUID = -4325672222400104505L;

    @Expose
    public boolean success;// success : true,

    @Expose
    public int totalPage;// totalPage : 0,

    @Expose
    public int currentPage;// currentPage : 0,

    @Expose
    public List<PlanInfo> items;


    //传参
    public int obj;


    @Override
    public String getInterface() {
        // Only obj == 1 selects the goods list; 0, the default, and every other value fall through
        // to the plan list.
        if (obj == 1)
            return "mcourse!listGoods.asp";
        return "mcourse!listPlans.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<PlanList>() {
        }.getType();
    }

}
