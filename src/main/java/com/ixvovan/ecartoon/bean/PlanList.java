/*
 * Decodes a paged list of PlanInfo entries with success, page info and message; obj, set before
 * the request, chooses between two list endpoints.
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
public class PlanList implements JsonReqUtil.GsonObj, Serializable {

    /**
     * 1 商品列表，其他 方案列表
     */
    public int obj;
    /**
     * 忽略警报
     */
    private static final long serialVersionUID = -4325672222400104505L;

    @Expose
    public boolean success;

    @Expose
    public List<PlanInfo> planList;
    @Expose
    public PageInfo pageInfo;

    @Override
    public String getInterface() {

        // The default obj of 0 falls to the else branch, so the plan list path is used unless obj
        // is set to exactly 1.
        if (obj == 1) {
            return "mcoursev45!listGoods.asp";
        } else {
            return "mcoursev45!showPlanList.asp";
        }
    }

    @Override
    public Type getTypeToken() {

        return new TypeToken<PlanList>() {
        }.getType();
    }

    @Expose
    public String message;


}
