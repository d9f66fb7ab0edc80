/*
 * Implements ITagView on a text view styled as a compact label: white single-line text with a
 * black shadow, end ellipsis and a font loaded from assets. The direction is only stored for
 * callers, and the width limit becomes the view's maximum width.
 */
package com.calretix.talk.v2.tagview.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calretix.talk.v2.tagview.DIRECTION;
import com.calretix.talk.v2.tagview.utils.DipConvertUtils;

public class TagTextView extends AppCompatTextView implements ITagView {

    private DIRECTION mDirection;

    public TagTextView(Context context) {
        this(context, null);
        initView(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // Text size 13 is in scaled pixels by default. Padding is 12dp left and right and 4dp top
        // and bottom, converted to pixels for the screen density.
        setTextColor(0xFFFFFFFF);
        setTextSize(13);
        setShadowLayer(7f, 0, 0, 0xFF000000);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(DipConvertUtils.dip2px(getContext(), 12), DipConvertUtils.dip2px(getContext(), 4), DipConvertUtils.dip2px(getContext(), 12), DipConvertUtils.dip2px(getContext(), 4));

    }

    @Override
    public void setWidthChanged(int wid) {
        // Because the text is single-line with END ellipsis, any text wider than wid pixels is cut
        // off with an ellipsis.
        setMaxWidth(wid);
    }

    @Override
    public void setDirection(DIRECTION direction) {
        mDirection = direction;
    }

    @Override
    public DIRECTION getDirection() {
        return mDirection;
    }

    private void initView(Context mContext) {
        // Typeface.createFromAsset throws if normal.ttf is not in the app's assets.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "normal.ttf");
        this.setTypeface(iconfont);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
