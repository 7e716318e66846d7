/*
 * Reply model for the show-action request, holding one ActionData with id, name, image, video,
 * descr, regard and flash fields.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ShowAction implements JsonReqUtil.GsonObj, Serializable {

    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public int code = 1;
    @Expose
    public ActionData action;

    @Override
    public String getInterface() {
        return "mcoursev45!showAction.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<ShowAction>() {
        }.getType();
    }

    /**
     * Non-static inner class, so every ActionData holds a reference to its enclosing ShowAction,
     * and Java serialization of an ActionData writes that outer object too.
     */
    public class ActionData implements Serializable {
        private static final long serialVersionUID = -1L;

        @Expose
        public int id;
        @Expose
        public String name;
        @Expose
        public String image;
        @Expose
        public String video;
        @Expose
        public String descr;
        @Expose
        public String regard;
        @Expose
        public String flash;


    }
}
