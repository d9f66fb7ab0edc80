/*
 * Orders items by sortLetters, putting "@" before everything and "#" after everything, and
 * comparing other values with String.compareTo; a null item or null letters compares as equal.
 */
package com.dorberix.cn.record.share_record;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RecordShareItem> {

	public int compare(RecordShareItem o1, RecordShareItem o2) {
		if(o1 !=null && o2 != null && o1.getSortLetters() != null && o2.getSortLetters() != null){
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") ||
				o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") ||
				o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Example: "A" against "C" is negative, so "A" comes first.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		}else{
			return 0;
		}
	}
}
