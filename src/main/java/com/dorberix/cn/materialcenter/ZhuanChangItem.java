package com.dorberix.cn.materialcenter;

/**
 * 专场列表中的一项（special_activity_info 中的一项）；其字段没有被读取。
 */
public class ZhuanChangItem {
}
