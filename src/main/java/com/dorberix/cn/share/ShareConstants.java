/*
 * String keys naming the title, image URL and text of a share.
 */
package com.dorberix.cn.share;

public class ShareConstants {

	public static final String KEY_SHARE_TITLE = "share_title";
	public static final String KEY_SHARE_IMAGE_URL = "share_image_url";
	public static final String KEY_SHARE_TEXT = "share_text";

}
