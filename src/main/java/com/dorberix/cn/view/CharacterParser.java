package com.dorberix.cn.view;

import android.os.Build;

/**
 * Turns Chinese characters into pinyin (without tones), e.g. "张三" -> "zhangsan", for sorting
 * names by letter and for searching by pinyin. Other characters are kept.
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private Object transliterator;

	protected CharacterParser() {
	}

	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 整句转拼音, 没有汉字的部分原样保留
	 */
	public String getSelling(String chs) {
		if (chs == null || chs.length() == 0) {
			return "";
		}
		if (Build.VERSION.SDK_INT < 24) {
			return chs;
		}
		try {
			if (transliterator == null) {
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < chs.length(); i++) {
				char c = chs.charAt(i);
				if (c >= 0x4e00 && c <= 0x9fa5) {
					sb.append(((android.icu.text.Transliterator) transliterator).transliterate(String.valueOf(c)).trim());
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return chs;
		}
	}
}
