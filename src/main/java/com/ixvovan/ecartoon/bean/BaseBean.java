/*
 * One response shape shared by several simple requests, with the endpoint picked by the caller-set
 * obj field.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 基础数据
 */
public class BaseBean implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = -2034838654151599403L;

    public int obj;//obj为1 取消上课
    @Expose
    public int code = 1;

    @Expose
    public String key;
    @Expose
    public String message;
    @Expose
    public String msg;

    @Expose
    public String id;
    @Expose
    public String signId;
    @Expose
    public boolean success;

    /**
     * Maps obj to a path: 1 changeClose, 2 SaveHeartRate, 3 getOrderAddress, 4 PrivateClose. Any
     * other value, including the default 0, picks restoreUserData, so leaving obj unset selects
     * the restore path.
     */
    @Override
    public String getInterface() {
        return obj == 1 ? "mcoursev45!changeClose.asp" :
                obj == 2 ? "mmemberv45!SaveHeartRate.asp" : obj == 3 ? "mmemberv45!getOrderAddress.asp" :
                        obj == 4 ? "mcoursev45!PrivateClose.asp" : "mmemberv45!restoreUserData.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<BaseBean>() {
        }.getType();
    }

}
