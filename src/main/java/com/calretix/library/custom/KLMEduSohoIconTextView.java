/*
 * Adds nothing to TextView: its three constructors only forward their arguments, so inflation from
 * XML, with or without a default style attribute, works as it does for a plain TextView.
 */
package com.calretix.library.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标文字（R.string.icon_*）的 TextView
 */
public class KLMEduSohoIconTextView extends TextView {

    public KLMEduSohoIconTextView(Context context) {
        super(context);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
