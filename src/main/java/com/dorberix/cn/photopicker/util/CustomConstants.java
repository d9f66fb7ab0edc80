/*
 * Shared numeric limit for the photo picker screens.
 */
package com.dorberix.cn.photopicker.util;

public class CustomConstants {
	public static final int MAX_IMAGE_SIZE = 5;//最多上传n张照片

}
