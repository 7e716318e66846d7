/*
 * Holds the reply to mcourse!savePlan.asp, with Gson filling only code and success.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SavePlan implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Set to 1 at construction, so it reads 1 if code is absent.
     */
    @Expose
    public int code = 1;

    @Expose
    public boolean success;


    @Override
    public String getInterface() {
        return "mcourse!savePlan.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<SavePlan>() {
        }.getType();
    }

}
