/*
 * Holds the reply to updating coordinates at mlogin!updateLnglat.asp. Gson fills code and success,
 * and success is read through getSuccess.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 更新坐标
 */
public class UpdateLngLat implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Because Gson builds the object through the implicit constructor, this stays 1 when the reply
     * lacks code.
     */
    @Expose
    public int code = 1;

    @Expose
    private boolean success;


    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    @Override
    public Type getTypeToken() {
        return new TypeToken<UpdateLngLat>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mlogin!updateLnglat.asp";
    }


}
