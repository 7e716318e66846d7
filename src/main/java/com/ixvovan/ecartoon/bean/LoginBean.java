/*
 * Holds the login reply: the member's profile, body measurements, sign-in counts, courses, coach,
 * actions and account details, all filled from JSON. Most fields are public and many also have
 * getters and setters that read and write those same fields, so either path sees one value.
 * getInterface names the login endpoint and getTypeToken the Type for decoding. toString lists
 * each field except trainRecord for logging, but masks the taobaopwd value.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.ixvovan.ecartoon.bean.ActiveList.ActiveListItem;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class LoginBean implements JsonReqUtil.GsonObj, Serializable {

    /**
     * Fixing the id keeps Java serialization from rejecting stored objects just because the
     * computed id would change when fields change.
     */
    private static final long serialVersionUID = -4387663864032014790L;
    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public String id;
    @Expose
    public String image;
    @Expose
    public String name;
    @Expose
    public String nick;
    @Expose
    public String type;
    /**
     * A float field: Gson accepts a JSON number such as 4.5 here, and a missing key leaves 0.
     */
    @Expose
    public float score;
    @Expose
    public String grade;
    @Expose
    public int appraiseCount;
    /**
     * Declared as LinkedList, so Gson builds that exact list type for the courses array.
     */
    @Expose
    public LinkedList<LoginBeanData> courses;
    @Expose
    public FindMememberHomeCoach coach;
    @Expose
    public String records;
    @Expose
    public String mobilephone;
    @Expose
    public int mobileValid;
    @Expose
    public float weight;
    @Expose
    public float height;
    @Expose
    public float waist;
    @Expose
    public float hip;
    @Expose
    public String sex;
    //心率
    @Expose
    public String heart;
    //age
    @Expose
    public String age;
    /**
     * Both bounds stay strings; nothing here converts or compares them.
     */
    @Expose
    public String bmiLow;
    @Expose
    public String bmiHigh;
    @Expose
    public int messageCount;
    @Expose
    public List<ActiveListItem> actions;
    /**
     * Defaults to 1 when the object is created and keeps it if the reply has no code key.
     */
    @Expose
    public int code = 1;
    @Expose
    public String key;
    @Expose
    public int count;
    @Expose
    public float time;
    @Expose
    public float finishrate;
    @Expose
    public String taobaoid;
    /**
     * Held as plain text in the object; toString prints only whether it is set.
     */
    @Expose
    public String taobaopwd;
    @Expose
    public String county;
    @Expose
    public int signCount;
    @Expose
    public int signNum;
    @Expose
    public String province;
    @Expose
    public String city;
    @Expose
    public String birthday;
    /**
     * The only field that toString leaves out.
     */
    @Expose
    public TransRecord trainRecord;

    @Override
    public String getInterface() {
        return "mloginv45.asp";
    }

    /**
     * Anonymous TypeToken subclass capturing LoginBean for Gson.
     */
    @Override
    public Type getTypeToken() {
        return new TypeToken<LoginBean>() {
        }.getType();
    }

    /**
     * Boolean getter named isSuccess, while the sibling beans in this package use getSuccess.
     */
    public boolean isSuccess() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this bean.
     */
    public LinkedList<LoginBeanData> getCourses() {
        return courses;
    }

    public void setCourses(LinkedList<LoginBeanData> courses) {
        this.courses = courses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the coach object as parsed; there is no matching setter, so it is set through the
     * public field or by parsing.
     */
    public FindMememberHomeCoach getCoach() {
        return coach;
    }

    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public List<ActiveListItem> getActions() {
        return actions;
    }

    public void setActions(List<ActiveListItem> actions) {
        this.actions = actions;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Builds one line with each field except trainRecord; values go in as they are, so null
        // strings print as null, and courses, coach and actions use their own toString.
        return "LoginBean{" +
                "success=" + success +
                ", id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", type='" + type + '\'' +
                ", score=" + score +
                ", grade='" + grade + '\'' +
                ", appraiseCount=" + appraiseCount +
                ", courses=" + courses +
                ", coach=" + coach +
                ", records='" + records + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", mobileValid=" + mobileValid +
                ", weight=" + weight +
                ", height=" + height +
                ", waist=" + waist +
                ", hip=" + hip +
                ", sex='" + sex + '\'' +
                ", heart='" + heart + '\'' +
                ", age='" + age + '\'' +
                ", bmiLow='" + bmiLow + '\'' +
                ", bmiHigh='" + bmiHigh + '\'' +
                ", messageCount=" + messageCount +
                ", actions=" + actions +
                ", code=" + code +
                ", key='" + key + '\'' +
                ", count=" + count +
                ", time=" + time +
                ", finishrate=" + finishrate +
                ", taobaoid='" + taobaoid + '\'' +
                ", taobaopwd=" + (taobaopwd == null ? "null" : "'***'") +
                ", county='" + county + '\'' +
                ", signCount=" + signCount +
                ", signNum=" + signNum +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }

    /**
     * Returns the raw birthday string from the reply with no parsing.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }
}
