/*
 * Reply model for the private course info request: getInterface gives the endpoint path and
 * getTypeToken the Gson type used to parse the reply into this class, whose fields carry no
 * @Expose.
 */
package com.ixvovan.ecartoon.bean;

import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PrivateInfo implements JsonReqUtil.GsonObj,Serializable {

    public double cost;
    public String memberName;

    public String price;
    public String memberId;
    public String wellNum;

    public String image;
    public String image1;

    public String name;
    public String id;
    public String remark;
    public int isClose;

    public boolean success;

    @Override
    public String getInterface() {
        return "mcoursev45!getPrivateInfo.asp";
    }

    @Override
    public Type getTypeToken() {
        // The anonymous TypeToken subclass captures PrivateInfo as a full reflective Type for
        // Gson.
        return new com.google.gson.reflect.TypeToken<PrivateInfo>() {
        }.getType();
    }
}
