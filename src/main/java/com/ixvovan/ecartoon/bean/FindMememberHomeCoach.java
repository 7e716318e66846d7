/*
 * Coach summary with an id, a name, score strings and an AvgScore of four score strings. Every
 * string except id starts empty, so a field missing from the parsed response reads as "" rather
 * than null.
 */
package com.ixvovan.ecartoon.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindMememberHomeCoach implements Serializable {
    @Keep
    public static class AvgScore {
        public String deviceScore;
        public String evenScore;
        public String serviceScore;
        public String totalityScore;
    }

    private static final long serialVersionUID = 8845807653192631416L;
    /**
     * id has no initializer, so unlike the other strings it is null until set.
     */
    @Expose
    private String id;
    @Expose
    private String name = "";// 教练姓名
    @Expose
    public AvgScore avgScore;
    @Expose
    public String avgGrade = "";// 教练的平均分
    @Expose
    private String appraiseCount = "";// 评价次数
    @Expose
    private String score = "";// 积分
    @Expose
    public String image = "";// 教练头像

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(String appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
