/*
 * Response for the member evaluation list: page info, status fields and evaluations. Each
 * evaluation has scores, body measurements, three image fields, praise and reply counts, and its
 * replies. getInterface returns a fixed path, and getTypeToken returns the Gson Type for the whole
 * response.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**评论
 */
public class Comment implements JsonReqUtil.GsonObj, Serializable {

    public int code = 1;
    public String message;
    public PageInfo pageInfo;
    public boolean success;
    public List<Evaluate> memberEvaluate;


    @Override
    public String getInterface() {
        return "mproductv45!findMemberEvaluate.asp";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<Comment>() {
        }.getType();
    }


    public static class Evaluate implements Serializable {
        public String cImage;
        public String cName;
        public String deviceScore;
        public String evalTime;
        public String eval_content;
        public String evenScore;
        public String height;
        public String hip;
        public String id;
        public String mImage;
        public String mName;
        public String mid;
        public String serviceScore;
        public String signNum;
        public String totality_score;
        public String waist;
        public String weight;
        public String image1;
        public String image2;
        public String image3;
        public int replyCount;
        public int praiseCount;
        public boolean isPraise;
        public List<Reply> replyList;

        /**
         * Two evaluations are equal when their ids match, whatever their other fields. id must be
         * non-null, since both equals and hashCode call methods on it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Evaluate evaluate = (Evaluate) o;

            return id.equals(evaluate.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Prints only id and the two names, leaving scores, images and replies out of logs.
         */
        @Override
        public String toString() {
            return "Evaluate{" +
                    "id='" + id + '\'' +
                    ", mName='" + mName + '\'' +
                    ", cName='" + cName + '\'' +
                    '}';
        }
    }


    public static class Reply implements Serializable {
        public String id;
        public String member;
        public String mname;
        public String parent;
        public String rname;
        public String replyTo;
        public String evaluate;
        public String content;
        public String time;

        /**
         * Same rule as Evaluate: id alone decides equals and hashCode, so a reply added twice
         * counts once in a hash set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Reply reply = (Reply) o;

            return id.equals(reply.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Shows only mname, content, id and rname.
         */
        @Override
        public String toString() {
            return "Reply{" +
                    "mname='" + mname + '\'' +
                    ", content='" + content + '\'' +
                    ", id='" + id + '\'' +
                    ", rname='" + rname + '\'' +
                    '}';
        }
    }




}
