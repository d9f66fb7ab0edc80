/*
 * Empty class that declares no fields or methods.
 */
package com.dorberix.cn.db;

public class SellerDao {
}
