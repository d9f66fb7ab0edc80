/*
 * Empty subclass of this package's BaseLog, adding no fields or methods.
 */
package com.dorberix.cn.log;

public class PageLog extends BaseLog {

}
