/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * Pointcut: the point of the kit an advice (customisation class) is made for.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
