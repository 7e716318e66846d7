/*
 * Response to the private-coach booking request, with a fixed endpoint from getInterface and
 * private fields reached through getters and setters. The success getter is named getSuccess, not
 * isSuccess. Key keeps its capital letter, so with Gson's default naming the JSON key must be
 * "Key" too.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 预约私教
 */
public class Appointment implements JsonReqUtil.GsonObj, Serializable {
    private static final long serialVersionUID = 644101098509822049L;
    @Expose
    public int code = 1;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Expose
    private boolean success;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    @Expose
    private String Key;

    @Override
    public String getInterface() {
        return "mcoursev45!appointment.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<Appointment>() {
        }.getType();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Expose
    private String message;
}
