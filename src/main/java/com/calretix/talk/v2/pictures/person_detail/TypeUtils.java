/*
 * Three distinct view-type constants that separate add, picture and show items.
 */
package com.calretix.talk.v2.pictures.person_detail;

public interface TypeUtils {
    int ITEM_TYPE_ADD = 1;
    int ITEM_TYPE_PICTURES = 2;
    int ITEM_TYPE_SHOW = 3;
}
