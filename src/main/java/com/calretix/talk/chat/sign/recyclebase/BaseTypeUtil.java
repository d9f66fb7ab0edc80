package com.calretix.talk.chat.sign.recyclebase;

/**
 * item type utils
 */
public interface BaseTypeUtil {
	/**
	 * Row view types for the sign detail list. Each value must stay distinct.
	 */
	int CONTENT = 0;
	int TITLE = 1;
	int LIST_ITEM = 2;

}
