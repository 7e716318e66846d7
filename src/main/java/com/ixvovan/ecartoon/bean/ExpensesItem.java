/*
 * Plain record of one income entry; every field is a String, including the amount and the time.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class ExpensesItem implements Serializable{
	private static final long serialVersionUID = -1L;
	public String orderMoney;//提款金额
	public String NAME;//	提款方式
	public String id;//	流水号
	public String fromId;//	到帐码
	public String payTime;
	public String toName;//	状态	1:待审核、2:已通过、3:已拒绝
}
