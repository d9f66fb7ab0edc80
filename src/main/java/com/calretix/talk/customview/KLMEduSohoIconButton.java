/*
 * A Button subclass that only forwards the three standard constructors, so layouts can declare it
 * with or without a default style attribute; it adds no behavior.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 显示图标文字的按钮（如顶部栏右侧按钮）
 */
public class KLMEduSohoIconButton extends Button {

    public KLMEduSohoIconButton(Context context) {
        super(context);
    }

    public KLMEduSohoIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMEduSohoIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
