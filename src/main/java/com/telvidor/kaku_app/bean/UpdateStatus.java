/*
 * Holds the result of mactive!updateStatus.asp. Gson fills the exposed code, success, message and
 * Key fields, and callers read or change them through the getters and setters. getTypeToken
 * supplies the Type to parse into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UpdateStatus implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Changing this value makes instances serialized earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7391273847737818353L;

    /**
     * Stays 1 if the reply does not include code.
     */
    @Expose
    public int code = 1;


    @Expose
    private boolean success;

    @Expose
    private String message;

    /**
     * Gson's default naming expects the JSON member to be spelled Key with a capital K.
     */
    @Expose
    private String Key;


    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getKey() {
        return this.Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    @Override
    public Type getTypeToken() {
        // The braces create an anonymous subclass so that TypeToken can record the type at
        // runtime.
        return new TypeToken<UpdateStatus>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mactive!updateStatus.asp";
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
}
