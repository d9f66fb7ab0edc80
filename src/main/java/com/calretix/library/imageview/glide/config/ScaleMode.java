/*
 * Integer codes that choose between center-crop and fit-center scaling.
 */
package com.calretix.library.imageview.glide.config;

public interface ScaleMode {
    public static int CENTER_CROP = 1;
    public static int FIT_CENTER = 2;
}
