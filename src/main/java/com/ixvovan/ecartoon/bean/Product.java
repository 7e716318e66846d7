/*
 * Describes a group course for sale as a ProductInfo subclass, so it can go wherever a ProductInfo
 * is expected. It adds one field, num, exposes the inherited fields through getters, and has
 * setters only for the few values a screen fills in before handing the object on.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

/**
 * A group course offered for sale. SubmitOrderActivity reads its "data" extra as a ProductInfo,
 * so this is one, with setters for the fields ReserveMemberActivity fills.
 */
public class Product extends ProductInfo implements Serializable {

	private static final long serialVersionUID = 6954130237782092410L;
	/**
	 * Declared here, not inherited; no setter exists, so as an Integer it stays null until
	 * something assigns the public field.
	 */
	public Integer num;// 购买次数 (旧版)

	/**
	 * Six setters exist in all (name, cost, no, startTime, endTime, reportDay); every other
	 * inherited value is read-only through this class.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getProType() {
		return proType;
	}

	public Double getPromiseCost() {
		return promiseCost;
	}

	public Integer getWellNum() {
		return wellNum;
	}

	public Integer getNum() {
		return num;
	}

	public Integer getNum1() {
		return num1;
	}

	public Integer getNum2() {
		return num2;
	}

	public String getRemark() {
		return remark;
	}

	public Double getCost() {
		return cost;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUseType() {
		return useType;
	}

	public String getUseRange() {
		return useRange;
	}

	public String getCostProjects() {
		return costProjects;
	}

	public String getCostProject() {
		return costProject;
	}

	public Double getDutyCost() {
		return dutyCost;
	}

	public Double getOverCost() {
		return overCost;
	}

	public Double getBreachCost() {
		return breachCost;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public String getFreeProjects() {
		return freeProjects;
	}

	public String getTalkFunc() {
		return talkFunc;
	}

	public Double getCost1() {
		return cost1;
	}

	public Double getCost2() {
		return cost2;
	}

	public String getAssignType() {
		return assignType;
	}

	public Double getAssignCost() {
		return assignCost;
	}

	public String getIsReg() {
		return isReg;
	}

	public Integer getDelayDay() {
		return delayDay;
	}

	public String getCardType() {
		return cardType;
	}

	public String getName() {
		return name;
	}

	public String getNo() {
		return no;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * reportDay can be set here but has no getter in this class.
	 */
	public void setReportDay(Integer reportDay) {
		this.reportDay = reportDay;
	}
}
