/*
 * Extends the library class of the same name and only forwards its two constructors, adding no
 * behavior.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天模块里的图标文字 TextView，同 library 的 KLMEduSohoIconTextView
 */
public class KLMEduSohoIconTextView extends com.calretix.library.custom.KLMEduSohoIconTextView {

    public KLMEduSohoIconTextView(Context context) {
        super(context);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
