/*
 * Wraps a single SpecialListBean under special_list, which stays null until set.
 */
package com.dorberix.cn.shangcheng.model;

public class MShangChengZhengDianMain {

    private SpecialListBean special_list;

    public SpecialListBean getSpecial_list() {
        return special_list;
    }

    public void setSpecial_list(SpecialListBean special_list) {
        this.special_list = special_list;
    }
}
