/*
 * Decodes the body analysis reply: a success flag and one AnalyseBodyItem with ids, time, image
 * names, a conclusion and side and back readings per body region. getInterface gives the endpoint
 * path and getTypeToken the Type to parse into, the two methods of the JsonReqUtil.GsonObj
 * contract.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

//执行加载
@SuppressWarnings("serial")
public class LoadAnalyseBody implements JsonReqUtil.GsonObj, Serializable {


    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -4325672222400104505L;


    @Expose
    public boolean success;
    @Expose
    public AnalyseBodyItem item;
    public int obj;

    @Override
    public String getInterface() {
        return "mmemberv45!loadAnalyseBody.asp";

    }

    @Override
    public Type getTypeToken() {
        // The empty anonymous subclass captures the type through Gson's TypeToken; for this
        // non-generic class it equals LoadAnalyseBody.class.
        return new TypeToken<LoadAnalyseBody>() {
        }.getType();

    }


    //item类
    public class AnalyseBodyItem implements Serializable {
        /**
         * 忽略警报
         */
        @SuppressWarnings("unused")
        private static final long serialVersionUID = -4325672222400104505L;

        @Expose
        public String id;
        @Expose
        public String memberId;
        @Expose
        public long member;
        @Expose
        public String time;
        @Expose
        public String imageSideName;
        @Expose
        public String imageBackName;
        @Expose
        public String conclusion;
        /**
         * Every reading field from here down starts as "A" when the item is made through its
         * constructor, and a JSON value for the same key replaces it.
         */
        @Expose
        public String headSide = "A";
        @Expose
        public String headBack = "A";
        @Expose
        public String cervicalSide = "A";
        @Expose
        public String shoulderBack = "A";
        @Expose
        public String scapulaSide = "A";
        @Expose
        public String thoracicSide = "A";
        @Expose
        public String thoracicBack = "A";
        @Expose
        public String lumbarSide = "A";
        @Expose
        public String lumbarBack = "A";
        @Expose
        public String pelvisSide = "A";
        @Expose
        public String pelvisBack = "A";
        @Expose
        public String kneeSide = "A";
        @Expose
        public String kneeBack = "A";
        @Expose
        public String footSide = "A";
    }


}
