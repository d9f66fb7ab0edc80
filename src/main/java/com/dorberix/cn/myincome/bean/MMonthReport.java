/*
 * Holds one month's report as a plain getter/setter bean. Field names use underscores, so a
 * reflective mapper such as Gson would bind same-named JSON keys without annotations. Amounts and
 * counts are Strings, so no numeric parsing happens here. The setters keep the list reference they
 * are given, and nothing is null-checked.
 */
package com.dorberix.cn.myincome.bean;

import java.util.List;

public class MMonthReport {
    private String year;
    private String month;
    private String withdraw;
    /**
     * in_count and out_count are stored as text, so callers must parse them before doing
     * arithmetic.
     */
    private String in_count;
    private String out_count;
    /**
     * in_report and out_report share the element type MInReportBean, so only the field tells
     * incoming from outgoing.
     */
    private List<MInReportBean> in_report;
    private List<MInReportBean> out_report;
    private List<MonthDetailBean> month_detail;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getIn_count() {
        return in_count;
    }

    public void setIn_count(String in_count) {
        this.in_count = in_count;
    }

    public String getOut_count() {
        return out_count;
    }

    public void setOut_count(String out_count) {
        this.out_count = out_count;
    }

    public List<MInReportBean> getIn_report() {
        return in_report;
    }

    public void setIn_report(List<MInReportBean> in_report) {
        this.in_report = in_report;
    }

    public List<MInReportBean> getOut_report() {
        return out_report;
    }

    public void setOut_report(List<MInReportBean> out_report) {
        this.out_report = out_report;
    }

    public List<MonthDetailBean> getMonth_detail() {
        return month_detail;
    }

    public void setMonth_detail(List<MonthDetailBean> month_detail) {
        this.month_detail = month_detail;
    }


}
