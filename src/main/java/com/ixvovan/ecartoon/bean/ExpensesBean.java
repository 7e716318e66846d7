/*
 * Holder for an income list plus status fields; income starts as an empty list, not null.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpensesBean implements Serializable{
	
	public int code = 1;
	public boolean success;
	public String message;
	public List<ExpensesItem> income = new ArrayList<ExpensesItem>();
	
}
