/*
 * Model for the SaveHeartRate endpoint with the same shape as SaveHeart except that records is an
 * int; success, code and message are exposed, and the three unannotated fields are reached through
 * accessors.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SaveHeartRate2 implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = 6112066153577397640L;
    @Expose
    private boolean success;
    /**
     * Starts at 1; because Gson constructs through the no-argument constructor, a reply missing
     * code keeps that value.
     */
    @Expose
    public int code = 1;
    @Expose
    private String message;
    private int heartRates;
    private String traindate;
    /**
     * Unannotated int, so it is 0 until set; a Gson limited to exposed fields neither writes nor
     * reads it.
     */
    private int records;

    @Override
    public String getInterface() {
        return "mmemberv45!SaveHeartRate.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<SaveHeartRate2>() {
        }.getType();
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(int heartRates) {
        this.heartRates = heartRates;
    }

    public String getTraindate() {
        return traindate;
    }

    public void setTraindate(String traindate) {
        this.traindate = traindate;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

}
