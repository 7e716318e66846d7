/*
 * Wraps the reply of the course info request: a success flag and a list of course items, kept
 * private behind getters and setters. The GsonObj methods give the endpoint path and the Type used
 * to decode this class.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoadCourseInfo implements JsonReqUtil.GsonObj, Serializable {

    @Expose
    private boolean success;
    @Expose
    private List<LoadCourseInfoItem> items;
    /**
     * Starts at 1 and keeps that value unless the parsed JSON sets it.
     */
    @Expose
    public int code = 1;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<LoadCourseInfoItem> getItems() {
        return items;
    }

    public void setItems(List<LoadCourseInfoItem> items) {
        this.items = items;
    }

    @Override
    public String getInterface() {
        return "mcoursev45!loadCourseInfo.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<LoadCourseInfo>() {
        }.getType();
    }
}
