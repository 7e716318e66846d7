/*
 * Plain exposed record of one heart-rate session: start, end and time difference, heart-rate text,
 * member and training date, all as Strings.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SaveHeartRate implements Serializable {
    @Expose
    public String TimeDiffer;
    @Expose
    public String heartRates;
    @Expose
    public String StartTime;
    @Expose
    public String EndTime;
    @Expose
    public String member;
    @Expose
    public String traindate;

}
