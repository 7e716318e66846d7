package com.ixvovan.ecartoon.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops shrinking tools from removing or renaming this class, whose field names must match
 * the JSON keys.
 */
@Keep
public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;// 私课ID
    public String remark;// 私课说明
    public String proType;// 私课类型
    public String createTime;// 创建时间
    public String topTime;// 上架时间
    public String startTime;// 参与开始时间
    public String endTime;// 参与结束时间
    /**
     * The boxed Double and Integer fields stay null when a value is absent, so unbox them only
     * after a null check. isClose is primitive and reads 0 instead.
     */
    public Double cost1;// 购买次数及价格
    public Integer num1;// 购买次数
    public Double cost2;// 购买次数及价格
    public Integer num2;// 购买次数2
    public int isClose; //课程状态
    public Double cost;// 私课售价
    public Integer wellNum;// 完课人次
    public String coachName;// 教练名
    public String clubName;// 会所名
    public String placeName;// 场馆名
    public String address;// 会所地址

    public String name;// 私课名称

    public String weight;// 私课权重
    public String assignType;// 服务类型
    public String cardType;// 服务类型
    public String type;// 私课类型
    public String orderType;// 下单类型

    public Double breachCost;// 违约金
    public String no;// 私课编号

    public Double dutyCost;// 履约保证金

    public String promotionType; // 是否支持推广

    public Double promiseCost;// 履约剩余金额

    public Double overCost;// 棒单佣金

    public Double assignCost;// 指定佣金

    public Integer reportDay; // 实际有效天数，day

    public Integer delayDay; // 延长天数，day

    public String talkFunc; // (非空：用于前台显示)

    public String isReg; // (非空：1报名，0不报名)

    public String useRange; // 适用对象：1指定， 0不限制）

    public String useType; // 指定对象类型：W微信，P电话号码，M会员

    public String freeProject; // 包含项目 指定赠送项目对应的名称

    public String freeProjects; // 包含项目 指定赠送的项目

    public String costProject; // 制定计费项目, 指定计费项目对应名称

    public String costProjects; // 制定计费项目(指定计费项目规则id (使用 % 连接))
}
