/*
 * Bean for not-yet-cleared amounts: a URL string, a pending total and a list of
 * MWaitClearedDetailBean items. Accessors only store and return values.
 */
package com.dorberix.cn.myincome.bean;

import java.util.List;

public class MNotComingMaoLiang {
    /**
     * Kept as a raw String; it is not validated or parsed as a URL here.
     */
    private String no_receive_url;
    private String wait_cleared_withdraw;
    private List<MWaitClearedDetailBean> wait_cleared_detail;

    public String getNo_receive_url() {
        return no_receive_url;
    }

    public void setNo_receive_url(String no_receive_url) {
        this.no_receive_url = no_receive_url;
    }

    public String getWait_cleared_withdraw() {
        return wait_cleared_withdraw;
    }

    public void setWait_cleared_withdraw(String wait_cleared_withdraw) {
        this.wait_cleared_withdraw = wait_cleared_withdraw;
    }

    public List<MWaitClearedDetailBean> getWait_cleared_detail() {
        return wait_cleared_detail;
    }

    public void setWait_cleared_detail(List<MWaitClearedDetailBean> wait_cleared_detail) {
        this.wait_cleared_detail = wait_cleared_detail;
    }

}
