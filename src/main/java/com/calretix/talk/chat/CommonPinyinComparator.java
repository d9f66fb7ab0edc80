/*
 * Orders CommonMyStoreVipBean items by their sort-letter strings and hands the string comparison
 * to CommonPinyinComparator2.
 */
package com.calretix.talk.chat;

import java.util.Comparator;

/**
 * 按首字母排序好友（"@" 在最前，"#" 在最后），字母的比较同 CommonPinyinComparator2
 */
public class CommonPinyinComparator implements Comparator<CommonMyStoreVipBean> {

    private final CommonPinyinComparator2 letterComparator = new CommonPinyinComparator2();

    @Override
    public int compare(CommonMyStoreVipBean o1, CommonMyStoreVipBean o2) {
        // A null bean or null sort letters compares as equal (0) to the other item instead of
        // throwing.
        if (o1 == null || o2 == null || o1.getSortLetters() == null || o2.getSortLetters() == null) {
            return 0;
        }
        return letterComparator.compare(o1.getSortLetters(), o2.getSortLetters());
    }
}
