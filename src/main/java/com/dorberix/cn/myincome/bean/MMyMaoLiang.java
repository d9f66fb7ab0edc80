/*
 * Bean for a total-and-balance summary: two status and amount Strings, a total, and a list of
 * MonthDetailBean entries. Getters return the stored fields and setters store what they are given,
 * with no checks or copying.
 */
package com.dorberix.cn.myincome.bean;

import java.util.List;

public class MMyMaoLiang {
    private String total_maoliang;
    private String user_status;
    private String withdraw;
    /**
     * Kept as a separate String from withdraw; nothing here relates or sums the two.
     */
    private String wait_cleared_withdraw;
    /**
     * Uses the same MonthDetailBean element type as MMonthReport.month_detail.
     */
    private List<MonthDetailBean> month_detail;

    public String getTotal_maoliang() {
        return total_maoliang;
    }

    public void setTotal_maoliang(String total_maoliang) {
        this.total_maoliang = total_maoliang;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getWait_cleared_withdraw() {
        return wait_cleared_withdraw;
    }

    public void setWait_cleared_withdraw(String wait_cleared_withdraw) {
        this.wait_cleared_withdraw = wait_cleared_withdraw;
    }

    public List<MonthDetailBean> getMonth_detail() {
        return month_detail;
    }

    public void setMonth_detail(List<MonthDetailBean> month_detail) {
        this.month_detail = month_detail;
    }
}
