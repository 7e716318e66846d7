/*
 * Serializable holder for a training date, member, heart-rate string and count, with private
 * @Expose fields reached through getters and setters.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PunchCard implements Serializable {

    /**
     * The field name train_date is also the JSON key Gson uses by default, so renaming it to match
     * the camel-case accessors would change the wire format.
     */
    @Expose
    private String train_date;
    @Expose
    private String member;
    @Expose
    private String heartRates;
    @Expose
    private int count;

    public String getTrain_date() {
        return train_date;
    }

    public void setTrain_date(String trainDate) {
        this.train_date = trainDate;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(String heartRates) {
        this.heartRates = heartRates;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
