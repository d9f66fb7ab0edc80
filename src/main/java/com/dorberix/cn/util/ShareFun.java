/*
 * Declares ShareFun, a class with no fields or methods.
 */
package com.dorberix.cn.util;

public class ShareFun {
}
