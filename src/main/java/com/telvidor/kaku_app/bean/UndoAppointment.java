/*
 * Holds the result of cancelling an appointment at mcourse!undoAppointment.asp. Gson fills code,
 * success, message and Key, which callers access through the getters and setters. getTypeToken
 * gives the Type to parse into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/***
 * 取消预约
 */
public class UndoAppointment implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Fixed so that serialized instances survive changes to the class; changing it makes older
     * copies fail to deserialize.
     */
    private static final long serialVersionUID = 7391273847737818353L;

    /**
     * Remains 1 if the reply carries no code member.
     */
    @Expose
    public int code = 1;


    @Expose
    private boolean success;

    @Expose
    private String message;

    /**
     * Gson's default naming maps this to a JSON member spelled Key, not key.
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
        // The anonymous subclass lets TypeToken keep the type at runtime.
        return new TypeToken<UndoAppointment>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mcourse!undoAppointment.asp";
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
