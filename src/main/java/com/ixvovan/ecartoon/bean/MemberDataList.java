/*
 * Wraps the reply listing a member's recorded data: a message, a success flag and the list of
 * dated records, with the flag and list kept private behind accessors. getInterface and
 * getTypeToken supply the endpoint path and Gson Type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MemberDataList implements JsonReqUtil.GsonObj, Serializable {
    @Expose
    public String message;
    @Expose
    private boolean success;
    @Expose
    private List<MemberDataListItem> items;
    @Expose
    public int code = 1;
    public int obj;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<MemberDataListItem> getItems() {
        return items;
    }

    public void setItems(List<MemberDataListItem> items) {
        this.items = items;
    }

    @Override
    public String getInterface() {
        return "mmemberv45!listMemberData.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<MemberDataList>() {
        }.getType();
    }
}
