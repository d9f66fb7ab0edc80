package com.dorberix.cn.talk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the emoticon tokens of a message text (e.g. "[可爱]", the tokens of the chat module's
 * SmileUtils) as pictures: the token emoji_NNN is drawn with the drawable of the same name where
 * the app has one; other text stays as it is.
 */
public class SmileUtils extends com.calretix.talk.init.SmileUtils {

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	private static Map<String, String> emoticons;

	/** 表情文字 -> 图片资源名 */
	private static synchronized Map<String, String> getEmoticons() {
		if (emoticons == null) {
			emoticons = new LinkedHashMap<String, String>();
			for (Field field : com.calretix.talk.init.SmileUtils.class.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
						&& field.getName().startsWith("emoji_")) {
					try {
						emoticons.put((String) field.get(null), field.getName());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return emoticons;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		String str = spannable.toString();
		for (Map.Entry<String, String> entry : getEmoticons().entrySet()) {
			int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			String token = entry.getKey();
			int index = str.indexOf(token);
			while (index >= 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				int size = (int) (context.getResources().getDisplayMetrics().density * 20);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), index, index + token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = str.indexOf(token, index + token.length());
			}
		}
		return spannable;
	}
}
