/*
 * Orders "@" before every other string and "#" after every other string; all other pairs use
 * natural order.
 */
package com.calretix.talk.chat;

import java.util.Comparator;

public class CommonPinyinComparator2 implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		if (o1.equals(o2)) {
			return 0;
		} else if (o1.equals("@") || o2.equals("#")) {
			return -1;
		} else if (o1.equals("#") || o2.equals("@")) {
			return 1;
		} else {
			return o1.compareTo(o2);
		}
	}
}
