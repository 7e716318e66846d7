/*
 * Holds the reply to a group save at mcourse!saveGroup.asp. Gson fills code, success, key and
 * items, and callers reach success and items only through their accessors.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/***
 * 分组保存
 */
public class SaveGroup implements JsonReqUtil.GsonObj, Serializable {

    @Expose
    public int code = 1;

    /**
     * success : true
     * items : []
     * key : 0
     */

    @Expose
    private boolean success;

    /**
     * Declared int, unlike the String key elsewhere, so the reply's key must be numeric, e.g. 0; a
     * non-numeric string makes Gson throw JsonSyntaxException.
     */
    @Expose
    public int key;

    /**
     * Gson parses each array element into a SaveGroupItem.
     */
    @Expose
    private List<SaveGroupItem> items;


    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<SaveGroupItem> getItems() {
        return this.items;
    }

    public void setItems(List<SaveGroupItem> items) {
        this.items = items;
    }

    @Override
    public String getInterface() {
        return "mcourse!saveGroup.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<SaveGroup>() {
        }.getType();
    }
}
