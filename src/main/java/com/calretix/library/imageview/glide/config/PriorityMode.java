/*
 * Integer codes 1 to 4 that rank load priority from low up to immediate.
 */
package com.calretix.library.imageview.glide.config;

public interface PriorityMode {

    public static int PRIORITY_LOW = 1;
    public static int PRIORITY_NORMAL = 2;
    public static int PRIORITY_HIGH = 3;
    public static int PRIORITY_IMMEDIATE = 4;
}
