/*
 * Holds the result of a join request sent to mmember!request.asp. Gson fills the exposed code,
 * success, message and Key fields, which are read through the paired getters and setters.
 * getTypeToken names the class to parse into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class RequestJoin implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Changing this value breaks deserialization of instances that were serialized before the
     * change.
     */
    private static final long serialVersionUID = 7391273847737818353L;

    /**
     * Keeps its initial 1 if the parsed reply has no code member.
     */
    @Expose
    public int code = 1;


    @Expose
    private boolean success;

    @Expose
    private String message;

    /**
     * Gson's default field naming expects the JSON name Key, with an uppercase K.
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
        return new TypeToken<RequestJoin>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mmember!request.asp";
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
