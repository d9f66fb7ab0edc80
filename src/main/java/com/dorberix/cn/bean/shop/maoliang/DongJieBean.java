/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.dorberix.cn.bean.shop.maoliang;

public class DongJieBean {//暂不用
}
