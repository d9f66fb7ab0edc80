package com.calretix.talk.log;

/**
 * 写入日志文件的各类日志（页面、消息）的父类：toString 即写入的内容
 */
public class BaseLog {
}
