/*
 * Holds a coach's home data: contact fields, rating values, and lists of private-lesson and plan
 * entries.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;
import java.util.List;

/**私教信息
 */
public class CoachHomeBean implements Serializable {
    public String image;
    public String name;
    public String mobilephone;
    public String type;
    public boolean success;
    public int id;
    public String message;
    public int appraiseCount;
    public int avgGrade;
    public List<PrivateInfo> privateList;
    public List<PlanInfo> planList;

}
