/*
 * Integer codes 0 to 3 that choose rectangle, rounded rectangle, oval or square shape.
 */
package com.calretix.library.imageview.glide.config;

public interface ShapeMode {
    public static int RECT = 0;
    public static int RECT_ROUND = 1;
    public static int OVAL = 2;
    public static int SQUARE = 3;
}
