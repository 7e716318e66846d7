/*
 * Decodes one plan's detail reply: success, paging numbers and a message around a single PlanInfo
 * item. getInterface returns one fixed path; obj and isClose are not exposed and are not used by
 * the methods here.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PlanDetailInfo implements JsonReqUtil.GsonObj, Serializable {

    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -4325672222400104505L;

    @Expose
    public boolean success;
    @Expose
    public int currentPage;
    @Expose
    public int totalPage;
    @Expose
    public String message;
    public int code = 1;
    public int obj;
    @Expose
    public PlanInfo item;
    public int isClose;


    @Override
    public String getInterface() {
        return "mcoursev45!loadPlan.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<PlanDetailInfo>() {
        }.getType();
    }
}
