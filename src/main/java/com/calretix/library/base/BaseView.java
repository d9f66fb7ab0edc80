package com.calretix.library.base;

/**
 * Base View
 */
public interface BaseView{
}
