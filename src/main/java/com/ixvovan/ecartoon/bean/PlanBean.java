/*
 * Decodes the reply that lists plans for a course: success, message and PlanItem entries with
 * times, dates, place and counts as strings. getInterface and getTypeToken give the endpoint path
 * and Gson Type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class PlanBean implements JsonReqUtil.GsonObj, Serializable {

    public boolean success;
    public String message;
    public List<PlanItem> items;
    public int code = 1;

    @Override
    public String getInterface() {
        return "mcoursev45!findPlanByCourse.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<PlanBean>() {
        }.getType();
    }

    public class PlanItem implements Serializable {

        private static final long serialVersionUID = -1L;

        public String startTime;
        public String endTime;
        public String countdown;
        public String id;
        public String memo;
        public String planDate;
        public String image;
        /**
         * Capitalized Place is read from the JSON key Place under Gson's default field naming.
         */
        public String Place;
        public String cycleCount;
        public String course;
    }
}
