/*
 * Holds the reply to saving an evaluation at mmember!saveAnalyseSetting.asp. Gson fills code,
 * success, message, key and conclusion.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存评价结果
 */
public class SaveAnalyseSetting implements JsonReqUtil.GsonObj, Serializable {

    /**
     * Keeping this value lets earlier serialized instances still deserialize.
     */
    private static final long serialVersionUID = 6112066153577397640L;
    @Expose
    public int code = 1;

    @Expose
    public boolean success;

    @Expose
    public String message;

    @Expose
    public String key;

    /**
     * The one field beyond code, success, message and key; it is read from a conclusion member.
     */
    @Expose
    public String conclusion;

    @Override
    public String getInterface() {
        return "mmember!saveAnalyseSetting.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<SaveAnalyseSetting>() {
        }.getType();
    }
}
