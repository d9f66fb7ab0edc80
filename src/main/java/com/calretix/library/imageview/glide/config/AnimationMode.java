/*
 * Integer codes 1 to 3 that select one of three animation modes.
 */
package com.calretix.library.imageview.glide.config;

public interface AnimationMode {
    public static int ANIMATIONID = 1;
    public static int ANIMATION = 2;
    public static int ANIMATOR = 3;
}
