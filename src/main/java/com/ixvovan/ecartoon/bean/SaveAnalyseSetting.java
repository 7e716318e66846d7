/*
 * Reply model for saving analysis settings, with exposed success, code, key, message and
 * conclusion fields and the endpoint and Gson type supplied through GsonObj.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SaveAnalyseSetting implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = 6112066153577397640L;
    @Expose
    public boolean success;
    @Expose
    public int code = 1;
    @Expose
    public String key;
    @Expose
    public String message;
    @Expose
    public String conclusion;
    public String imageFront;
    public String imageSide;

    @Override
    public String getInterface() {
        return "mmemberv45!saveAnalyseSetting.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<SaveAnalyseSetting>() {
        }.getType();
    }

}
