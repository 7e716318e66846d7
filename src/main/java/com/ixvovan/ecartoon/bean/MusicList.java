/*
 * Decodes the music list reply: a success flag, a message and a list of MusicInfo entries holding
 * name, address, owner id, description and id. getInterface returns one fixed path whatever obj
 * holds.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

//获取音乐列表
public class MusicList implements JsonReqUtil.GsonObj, Serializable {

    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;


    @Expose
    public boolean success;
    @Expose
    public List<MusicInfo> items;
    @Expose
    public String message;
    public int obj;


    @Override
    public String getInterface() {
        return "mcoursev45!listMusic.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<MusicList>() {
        }.getType();
    }


    /**
     * A non-static inner class, so constructing one with new needs an enclosing MusicList
     * instance.
     */
    public class MusicInfo implements Serializable {

        /**
         * 忽略警报
         */
        @SuppressWarnings("unused")
        private static final long serialVersionUID = 1L;


        @Expose
        public String name;
        @Expose
        public String addr;
        @Expose
        public String memberId;
        /**
         * Gson matches JSON keys to field names exactly by default, so this spelling is the key
         * read.
         */
        @Expose
        public String desciption;
        @Expose
        public int id;
    }
}
