/*
 * Reply model for the remove request: getInterface names the endpoint, getTypeToken gives Gson
 * this class's type, and the exposed success, Key, message and code fields are read through
 * accessors.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class RemoveCoach implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = 7391273847737818353L;
    @Expose
    private boolean success;
    /**
     * The capital-K field name is the JSON key Gson matches; getKey and setKey hide that casing
     * from callers.
     */
    @Expose
    private String Key;
    @Expose
    private String message;
    /**
     * Starts at 1; Gson builds through the no-argument constructor, so a reply without code keeps
     * 1.
     */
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
        return "mmemberv45!remove.asp";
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
        return new com.google.gson.reflect.TypeToken<RemoveCoach>() {
        }.getType();
    }

}
