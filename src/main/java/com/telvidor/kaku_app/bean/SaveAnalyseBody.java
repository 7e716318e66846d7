/*
 * Holds the reply to saving a body-analysis result at mmember!saveAnalyseBody.asp. Gson fills
 * code, success, message and key through the Type from getTypeToken.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存身体检测结果
 */
public class SaveAnalyseBody implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Fixed so that serialized copies stay compatible when fields are edited.
     */
    private static final long serialVersionUID = 6112066153577397640L;

    /**
     * Stays 1 when the reply omits code.
     */
    @Expose
    public int code = 1;


    @Expose
    public boolean success;

    @Expose
    public String message;

    @Expose
    public String key;

    @Override
    public String getInterface() {
        return "mmember!saveAnalyseBody.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<SaveAnalyseBody>() {
        }.getType();
    }
}
