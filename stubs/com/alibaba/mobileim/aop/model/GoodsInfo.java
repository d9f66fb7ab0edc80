/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * GoodsInfo: goods shown for a link in the chat (the app gives none).
 */
package com.alibaba.mobileim.aop.model;

public class GoodsInfo {
}
