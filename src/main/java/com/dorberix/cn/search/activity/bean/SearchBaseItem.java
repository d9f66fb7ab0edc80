/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.dorberix.cn.search.activity.bean;

public class SearchBaseItem {
}
