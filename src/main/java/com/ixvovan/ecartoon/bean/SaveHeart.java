/*
 * Model for the heart save endpoint: success, code and message are exposed reply fields, while
 * heartRates, traindate and records carry no @Expose and are reached through getters and setters.
 * getInterface and getTypeToken supply the endpoint path and the Gson target type.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SaveHeart implements JsonReqUtil.GsonObj, Serializable {

    /**
     * Same serialVersionUID as SaveAnalyseSetting and SaveHeartRate2; each class is checked
     * separately, so the shared number causes no clash.
     */
    private static final long serialVersionUID = 6112066153577397640L;
    @Expose
    private boolean success;
    @Expose
    public int code = 1;
    @Expose
    private String message;
    private int heartRates;
    private String traindate;
    /**
     * records is a String here but an int in SaveHeartRate2, so values cannot move between the two
     * without conversion.
     */
    private String records;

    @Override
    public String getInterface() {
        return "mmemberv45!saveHeart.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<SaveHeart>() {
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

    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

}
