/*
 * Key strings for Intent extras; the sender and the receiver of an extra must use the same
 * constant, since some values differ from the field names.
 */
package com.dorberix.cn.photopicker.util;

public class IntentConstants {
    public final static String EXTRA_IMAGE_LIST = "image_list";
    public final static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public final static String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public final static String EXTRA_BUCKET_NAME = "buck_name";
    public final static String EXTRA_CAN_DEL = "EXTRA_CAN_DEL";
    
}
