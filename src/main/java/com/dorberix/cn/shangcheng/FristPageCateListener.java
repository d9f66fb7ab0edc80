/*
 * Callback that reports the id of a chosen category.
 */
package com.dorberix.cn.shangcheng;

public interface FristPageCateListener {
    void onItemClick(String cateid);
}
