/*
 * Subclasses EditText only to forward the two constructors, adding no behavior of its own.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class KLMEditText extends EditText {

    public KLMEditText(Context context) {
        super(context);
    }

    public KLMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
