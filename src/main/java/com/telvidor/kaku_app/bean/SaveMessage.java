/*
 * Holds the reply to saving a notice at mmessage!save.asp. Gson fills code, success and Key, which
 * are read back through getSuccess and getKey.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 保存通知
 */
public class SaveMessage implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Changing this makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 835102548339448127L;
    /**
     * Remains 1 when the reply has no code.
     */
    @Expose
    public int code = 1;


    @Expose
    private boolean success;

    /**
     * Under default Gson naming, this reads a member named Key with a capital K.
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
        return new TypeToken<SaveMessage>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mmessage!save.asp";
    }

    //标识
    public int obj;
}
