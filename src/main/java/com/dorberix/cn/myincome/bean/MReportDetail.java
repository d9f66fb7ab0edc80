/*
 * Holds a title and a List of MonthDetailBean; both are null until set, and setDetail keeps the
 * caller's list object itself.
 */
package com.dorberix.cn.myincome.bean;

import java.util.List;

/**
 * Detail of one monthly report line (withdraw/month-report-detail).
 */
public class MReportDetail {

	private String title;
	private List<MonthDetailBean> detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MonthDetailBean> getDetail() {
		return detail;
	}

	public void setDetail(List<MonthDetailBean> detail) {
		this.detail = detail;
	}

}
