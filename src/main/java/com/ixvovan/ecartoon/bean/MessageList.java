/*
 * Decodes a paged message reply: a success flag, page info and message items, with the endpoint
 * chosen by the obj field. Set obj before getInterface is called, because it reads obj on each
 * call.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MessageList implements JsonReqUtil.GsonObj, Serializable {


    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 6161634968042476472L;

    @Expose
    private boolean success;
    @Expose
    private PageInfo pageInfo;
    @Expose
    private List<MessageListItem> items;
    @Expose
    public int code = 1;
    public int obj;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<MessageListItem> getItems() {
        return items;
    }

    public void setItems(List<MessageListItem> items) {
        this.items = items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getInterface() {
        // obj 1 gives the records path; any other value, such as the default 0, gives the plain
        // message path.
        if (obj == 1) {
            return "mmessage!loadRecords.asp";
        } else {
            return "mmessage.asp";
        }
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<MessageList>() {
        }.getType();
    }
}
