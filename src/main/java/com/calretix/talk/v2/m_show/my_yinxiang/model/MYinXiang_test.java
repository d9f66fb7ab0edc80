package com.calretix.talk.v2.m_show.my_yinxiang.model;

/**
 * Placeholder type of an unused list field in MiaoXiuDetailActivty.
 */
public class MYinXiang_test {


}
