/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWCacheService: the kit's cache service (the app only names the type).
 */
package com.alibaba.mobileim.utils;

public interface IYWCacheService {
}
