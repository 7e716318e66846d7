/*
 * Holds the reply to a publish request. getInterface picks the endpoint from obj, and Gson fills
 * the exposed code, success, message and key fields.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 发布成功后的bean
 */
public class PublicPlan implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Gson builds the object through its implicit constructor, so code stays 1 when the reply
     * carries no code.
     */
    @Expose
    public int code = 1;

    @Expose
    public boolean success;

    @Expose
    public String message;

    @Expose
    public String key;

    public int obj;

    @Override
    public String getInterface() {
        // 1 switches to the member-setting endpoint; any other obj, including the default 0, goes
        // to releasePlan.
        if (obj == 1)
            return "mmember!saveMemberSetting.asp";
        return "mcourse!releasePlan.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<PublicPlan>() {
        }.getType();
    }

}
