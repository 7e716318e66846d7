/*
 * Holds the reply to mcourse!saveSort.asp; Gson fills only code and success.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SaveSort implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Starts at 1 and keeps that value unless the reply supplies code.
     */
    @Expose
    public int code = 1;

    @Expose
    public boolean success;


    @Override
    public String getInterface() {
        return "mcourse!saveSort.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<SaveSort>() {
        }.getType();
    }

}
