/*
 * Response for the recommendation list: status fields plus items carrying icon, color, title,
 * summary, link and a recommendation id and type. getInterface always returns the same path, and
 * getTypeToken returns the Gson Type of this class.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 推荐详情
 */
public class ArticleBean implements JsonReqUtil.GsonObj, Serializable {
    @Expose
    public int code = 1;
    @Expose
    public List<ArticleItem> items;
    @Expose
    public String message;
    @Expose
    public boolean success;
    @Override
    public String getInterface() {
        return "mactivev45!lists.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<ArticleBean>() {
        }.getType();
    }

    public class ArticleItem implements Serializable {
        private static final long serialVersionUID = 3538015189332620542L;
        @Expose
        public String icon;
        @Expose
        public String color;
        @Expose
        public String id;
        @Expose
        public String memberName;
        @Expose
        public String link;
        @Expose
        public String recomm_id;
        @Expose
        public int recomm_type;
        @Expose
        public String summary;
        @Expose
        public String title;
    }

}
