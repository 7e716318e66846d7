/*
 * Reply model for the join request with the same shape as RemoveCoach: exposed success, Key,
 * message and code fields behind accessors, plus the endpoint and Gson type from getInterface and
 * getTypeToken.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class RequestJoin implements JsonReqUtil.GsonObj, Serializable {

    /**
     * RemoveCoach and UndoAppointment declare the same number; it is checked per class, so the
     * values do not interfere.
     */
    private static final long serialVersionUID = 7391273847737818353L;
    @Expose
    private boolean success;
    /**
     * Field name Key, capital K, is the JSON key Gson matches.
     */
    @Expose
    private String Key;
    @Expose
    private String message;
    @Expose
    public int code = 1;


    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    @Override
    public String getInterface() {
        return "mmemberv45!request.asp";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<RequestJoin>() {
        }.getType();
    }

}
