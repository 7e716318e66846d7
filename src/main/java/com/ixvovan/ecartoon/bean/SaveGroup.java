/*
 * Reply model for the group save endpoint; items is a list of SaveGroupItem, which has no fields,
 * so each JSON element becomes an empty object.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class SaveGroup implements JsonReqUtil.GsonObj, Serializable {

    /**
     * key is an int here, unlike the String key in PublicPlan and SaveAnalyseSetting.
     */
    @Expose
    public int key;
    @Expose
    private boolean success;
    @Expose
    private List<SaveGroupItem> items;
    @Expose
    public int code = 1;


    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<SaveGroupItem> getItems() {
        return items;
    }

    public void setItems(List<SaveGroupItem> items) {
        this.items = items;
    }

    @Override
    public String getInterface() {
        return "mcoursev45!saveGroup.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<SaveGroup>() {
        }.getType();
    }

}
