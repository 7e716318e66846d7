/*
 * Response for clearing a plan; only code and success are read back.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**清空课程
 */
public class ClearPlan implements JsonReqUtil.GsonObj, Serializable {
    @Expose
    public int code = 1;
    @Expose
    public boolean success;
    public int obj;


    /**
     * obj == 2 picks the diet clean endpoint; any other value, including the default 0, picks the
     * course one.
     */
    @Override
    public String getInterface() {
        return obj == 2 ? "mdietv45!clean.asp" : "mcoursev45!clean.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<ClearPlan>() {
        }.getType();
    }

}
