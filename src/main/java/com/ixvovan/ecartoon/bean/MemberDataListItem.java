/*
 * One dated record of body measurements; weight, waist and hip arrive as strings, so callers must
 * parse them before any arithmetic.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MemberDataListItem implements Serializable {
    /**
     * 忽略警报
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 3538015189332620542L;

    @Expose
    public String id;

    @Expose
    public String weight;
    @Expose
    public String waist;
    @Expose
    public String hip;
    @Expose
    public String doneDate;
}
