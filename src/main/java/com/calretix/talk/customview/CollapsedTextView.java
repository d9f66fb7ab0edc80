/*
 * Shows text cut to COLLAPSED_LINES lines with a trailing ellipsis and switches to the full text
 * and back on each tap; mExpanded records which state shows.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 长文字先显示前几行（末尾省略），点击展开全文，再点收起
 */
public class CollapsedTextView extends TextView implements View.OnClickListener {

    /** 收起时显示的行数 */
    private static final int COLLAPSED_LINES = 3;

    private boolean mExpanded;

    public CollapsedTextView(Context context) {
        this(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        // The view handles its own clicks, so a later setOnClickListener call would replace the
        // toggle.
        setOnClickListener(this);
    }

    /**
     * 设置全部文字，显示为收起状态
     */
    public void setFullString(String text) {
        // Resetting here makes new text start collapsed even if the previous text was expanded.
        mExpanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
