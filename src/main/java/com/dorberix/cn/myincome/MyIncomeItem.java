/*
 * Holds four strings for one period: time label, income, expense and type. Amounts stay text, so
 * summing income and expense needs parsing; as text "10" sorts before "9.5".
 */
package com.dorberix.cn.myincome;

/**
 * Income and expense of one period (withdraw/rebate-year, rebate-month); type is the numeric level.
 */
public class MyIncomeItem {

	private String time;
	private String income;
	private String expense;
	private String type;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
