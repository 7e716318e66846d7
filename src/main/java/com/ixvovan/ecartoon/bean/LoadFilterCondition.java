/*
 * Carries the filter options returned by the filter condition request: a success flag, a message
 * and one list of FilterItem per filter category. Each list holds plain id, name and code entries,
 * so screens can show any category the same way. getInterface and getTypeToken tie the class to
 * its endpoint path and Gson type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 筛选条件加载
 */
@SuppressWarnings("serial")
public class LoadFilterCondition implements JsonReqUtil.GsonObj, Serializable {


    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -4325672222400104505L;


    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public List<FilterItem> activeCircle;
    @Expose
    public List<FilterItem> activeTarget;
    @Expose
    public List<FilterItem> sportType;
    @Expose
    public List<FilterItem> applyScene;
    @Expose
    public List<FilterItem> applyObject;
    @Expose
    public List<FilterItem> area;
    @Expose
    public List<FilterItem> mode;
    @Expose
    public List<FilterItem> coachExperties;
    @Expose
    public List<FilterItem> coachType;
    @Expose
    public List<FilterItem> planType;
    @Expose
    public List<FilterItem> refereeType;
    @Expose
    public List<FilterItem> proType;
    @Expose
    public List<FilterItem> planCircle;
    public int obj;

    @Override
    public String getInterface() {
        return "mmemberv45!loadFilterCondition.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<LoadFilterCondition>() {
        }.getType();
    }


    /**
     * Static, so it can be made without an enclosing LoadFilterCondition; Gson uses the no-arg
     * constructor and leaves any field it finds no key for as null.
     */
    public static class FilterItem implements Serializable {
        /**
         * 忽略警报
         */
        @SuppressWarnings("unused")
        private static final long serialVersionUID = -4325672222400104505L;

        public FilterItem() {
        }

        /**
         * Sets only name, so id and code stay null for entries made this way.
         */
        public FilterItem(String name) {
            this.name = name;
        }

        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String code;
    }


}
