/*
 * Empty subclass of the talk library's BaseLog, adding nothing to it.
 */
package com.dorberix.cn.log;

public class BaseLog extends com.calretix.talk.log.BaseLog {

}
