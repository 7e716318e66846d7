/*
 * Reply model for the member detail request: the exposed memberDetail object carries the data,
 * with success, message and code alongside, and getInterface and getTypeToken give the endpoint
 * and Gson type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SettingBean implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = 2296833199279878293L;
    @Expose
    private boolean success;
    @Expose
    private String message;
    @Expose
    public int code = 1;

    /**
     * Gson matches this by the field name memberDetail, while the accessors are called getMember
     * and setMember; renaming the field changes the expected JSON key.
     */
    @Expose
    private SettingBeanData memberDetail;

    @Override
    public String getInterface() {
        return "mmemberv45!findMemberDetail.asp";
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SettingBeanData getMember() {
        return memberDetail;
    }

    public void setMember(SettingBeanData member) {
        this.memberDetail = member;
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<SettingBean>() {
        }.getType();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
