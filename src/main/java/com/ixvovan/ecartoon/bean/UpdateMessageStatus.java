/*
 * Reply model for the message status update endpoint, mapping success, code and message; code
 * starts at 1 and keeps it when the reply omits the field.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UpdateMessageStatus implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = 7391273847737818353L;
    @Expose
    public boolean success;
    @Expose
    public int code = 1;
    @Expose
    public String message;

    @Override
    public String getInterface() {
        return "mmessage!updateStatus.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<UpdateMessageStatus>() {
        }.getType();
    }

}
