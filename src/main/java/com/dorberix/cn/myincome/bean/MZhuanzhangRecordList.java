/*
 * Wraps a list of MRecordListBean under record_list. The setter keeps the given list reference as
 * is.
 */
package com.dorberix.cn.myincome.bean;

import java.util.List;

public class MZhuanzhangRecordList {
    private List<MRecordListBean> record_list;

    public List<MRecordListBean> getRecord_list() {
        return record_list;
    }

    public void setRecord_list(List<MRecordListBean> record_list) {
        this.record_list = record_list;
    }
}
