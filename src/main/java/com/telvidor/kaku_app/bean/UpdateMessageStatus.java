/*
 * Holds the reply to mmessage!updateStatus.asp, a message-status update. Gson fills code, success
 * and message.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

//更新消息状态
public class UpdateMessageStatus implements JsonReqUtil.GsonObj, Serializable {


    /**
     * Changing it stops older serialized copies from deserializing.
     */
    private static final long serialVersionUID = 7391273847737818353L;

    /**
     * Stays 1 whenever the parsed reply omits code.
     */
    @Expose
    public int code = 1;


    @Expose
    public boolean success;

    @Expose
    public String message;

    @Override
    public String getInterface() {
        return "mmessage!updateStatus.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<UpdateMessageStatus>() {
        }.getType();
    }


}
