/*
 * Holds a live stream's details from a reply: owner, name, cost, notice, state, start time and
 * online count. A nested URLInfo gives FLV, HLS and RTMP addresses, and a separate url field sits
 * beside it. It does not implement GsonObj, and its toString prints every field for logging.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class PlayUrlInfo implements Serializable {

    public boolean success;
    public String message;
    public String memberId;
    public String memberName;
    public String liveName;
    public String liveCost;
    public String liveImage;
    public String liveNotice;
    public String liveState;
    public String memberImage;
    public String startTime;
    public String total_online;
    public String id;
    public String orderType;
    public URLInfo playUrl;
    public String url;
    public String tribeId;
    public String productId;
    public String productType;

    /**
     * Non-static inner class; creating one with new needs an enclosing PlayUrlInfo.
     */
    public class URLInfo implements Serializable {
        public String FLV;
        public String HLS;
        public String RTMP;
    }


    @Override
    public String toString() {
        // Joins every field in declared order; playUrl prints as null or with Object's default
        // toString of class name and hash, since URLInfo does not override it.
        return "PlayUrlInfo{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", memberId='" + memberId + '\'' +
                ", memberName='" + memberName + '\'' +
                ", liveName='" + liveName + '\'' +
                ", liveCost='" + liveCost + '\'' +
                ", liveImage='" + liveImage + '\'' +
                ", liveNotice='" + liveNotice + '\'' +
                ", liveState='" + liveState + '\'' +
                ", memberImage='" + memberImage + '\'' +
                ", startTime='" + startTime + '\'' +
                ", total_online='" + total_online + '\'' +
                ", id='" + id + '\'' +
                ", orderType='" + orderType + '\'' +
                ", playUrl=" + playUrl +
                ", url='" + url + '\'' +
                ", tribeId='" + tribeId + '\'' +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                '}';
    }
}
