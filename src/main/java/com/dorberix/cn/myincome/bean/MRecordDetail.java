/*
 * Wraps a single MRecordListBean under record_detail, the single-item counterpart of
 * MZhuanzhangRecordList.
 */
package com.dorberix.cn.myincome.bean;

public class MRecordDetail {
    private MRecordListBean record_detail;

    public MRecordListBean getRecord_detail() {
        return record_detail;
    }

    public void setRecord_detail(MRecordListBean record_detail) {
        this.record_detail = record_detail;
    }
}
