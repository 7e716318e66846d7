/*
 * Holds the result of a remove request to mmember!remove.asp. Gson fills code, success, message
 * and Key, and callers read them back through the getters. getTypeToken supplies the Type that the
 * reply is parsed into.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

//解除教练关系
public class RemoveCoach implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Fixed so that serialized instances stay readable after the class is edited; changing it
     * makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7391273847737818353L;

    @Expose
    public int code = 1;


    @Expose
    private boolean success;

    @Expose
    private String message;

    /**
     * Under Gson's default naming, this maps to a JSON member spelled Key with a capital K, not
     * key.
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
        // The trailing braces create an anonymous subclass, which lets TypeToken capture the type
        // at runtime.
        return new TypeToken<RemoveCoach>() {
        }.getType();
    }

    @Override
    public String getInterface() {
        return "mmember!remove.asp";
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
