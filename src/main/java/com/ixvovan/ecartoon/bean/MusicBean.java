/*
 * The reply holds just success and code; obj, set before the request, picks the endpoint.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

//更新或删除课程音乐
public class MusicBean implements JsonReqUtil.GsonObj, Serializable {

    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;


    @Expose
    public boolean success;
    @Expose
    public int code = 1;

    public int obj;

    @Override
    public String getInterface() {
        // obj 1 selects update; every other value, including the default 0, selects delete, so an
        // unset obj deletes.
        return obj == 1 ? "mcoursev45!updateCourseMusic.asp" : "mcoursev45!deleteCourseMusic.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<MusicBean>() {
        }.getType();
    }
}
