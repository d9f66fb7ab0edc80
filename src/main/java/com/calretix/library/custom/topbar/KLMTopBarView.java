/*
 * Builds a title bar from an inflated layout with a left button, a title, two right-hand buttons
 * and an unread dot. The constructor inflates the layout, looks up the child views, picks a color
 * scheme from AppInitData, and then applies any title or right text from XML attributes. Taps go
 * to a single listener set through setKLMTopBarPresent. Without it, the left button closes the
 * hosting Activity and the right buttons do nothing. onViewDestory clears the listener.
 */
package com.calretix.library.custom.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.R;
import com.calretix.talk.init.AppInitData;

/**
 * 顶部栏：左侧按钮、标题、右侧两个按钮和右侧的未读红点。
 * 标题和右侧文字可在布局里用 klm_top_bar_title / klm_top_bar_right 设置。
 */
public class KLMTopBarView extends RelativeLayout implements View.OnClickListener {

    /** 卡乐猫样式 */
    private static final int TOP_BAR_TYPE_KLM_CHINA = 1;
    /** 喵秘样式 */
    private static final int TOP_BAR_TYPE_MM = 2;

    /**
     * Exposes the two private style constants through getters so outside callers can pass them to
     * setTopBarType; the private constructor keeps this the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * 顶部栏的样式常量
     */
    public static final class Companion {

        private Companion() {
        }

        public int getTOP_BAR_TYPE_KLM_CHINA() {
            return TOP_BAR_TYPE_KLM_CHINA;
        }

        public int getTOP_BAR_TYPE_MM() {
            return TOP_BAR_TYPE_MM;
        }
    }

    private TextView mLeft;
    private TextView mTitle;
    private TextView mRight;
    private TextView mRightLeft;
    private View mRightPoint;
    private KLMTopBarContract.IKLMTopBarView mPresent;

    public KLMTopBarView(Context context) {
        // Passes null attrs, so only the layout and the color scheme are applied, with no text
        // from XML.
        this(context, null);
    }

    public KLMTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_view_top_bar, this, true);
        mLeft = (TextView) findViewById(R.id.lib_top_bar_left);
        mTitle = (TextView) findViewById(R.id.lib_top_bar_title);
        mRight = (TextView) findViewById(R.id.lib_top_bar_right);
        mRightLeft = (TextView) findViewById(R.id.lib_top_bar_right_left);
        mRightPoint = findViewById(R.id.lib_top_bar_right_point);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mRightLeft.setOnClickListener(this);

        setTopBarType(AppInitData.getInstance().doesKLMApp() ? TOP_BAR_TYPE_KLM_CHINA : TOP_BAR_TYPE_MM);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KLMTopBarView);
            String title = ta.getString(R.styleable.KLMTopBarView_klm_top_bar_title);
            String right = ta.getString(R.styleable.KLMTopBarView_klm_top_bar_right);
            // Recycled as soon as both strings have been read, since they do not depend on the
            // TypedArray afterwards.
            ta.recycle();
            // A missing attribute leaves the layout's own text and visibility as they were.
            if (title != null) {
                setTopBarTitle(title);
            }
            if (right != null) {
                setTopBarRight(right);
            }
        }
    }

    public void setKLMTopBarPresent(KLMTopBarContract.IKLMTopBarView present) {
        mPresent = present;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the left button finishes the Activity only when the view's context
        // is itself an Activity; a wrapped context does nothing.
        if (v == mLeft) {
            if (mPresent != null) {
                mPresent.onLeftClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (mPresent != null) {
            if (v == mRight) {
                mPresent.onRightClick();
            } else if (v == mRightLeft) {
                mPresent.onRightLeftClick();
            }
        }
    }

    /**
     * 卡乐猫样式：白底深色字；喵秘样式：主题色底白字
     */
    public void setTopBarType(int type) {
        // Any value other than TOP_BAR_TYPE_MM, including unknown values, gets the first scheme.
        int bg = type == TOP_BAR_TYPE_MM ? R.color.title_bg_color : R.color.klm_title_bg;
        int text = type == TOP_BAR_TYPE_MM ? R.color.title_text_color : R.color.klm_title_color;
        setBackgroundResource(bg);
        // The same color goes to all four text views, so calling this again overwrites a color set
        // earlier through setTopBarRight(right, size, color).
        int color = getResources().getColor(text);
        mLeft.setTextColor(color);
        mTitle.setTextColor(color);
        mRight.setTextColor(color);
        mRightLeft.setTextColor(color);
    }

    public void setTopBarTitle(String title) {
        mTitle.setText(title);
    }

    public void setTopBarLeft(String left) {
        mLeft.setText(left);
        // Setting the text also makes the button visible, so a hidden button reappears.
        mLeft.setVisibility(VISIBLE);
    }

    public void setTopBarLeftVisiable(boolean visiable) {
        mLeft.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setTopBarRight(String right) {
        mRight.setText(right);
        mRight.setVisibility(VISIBLE);
    }

    /**
     * @param textSize 字号（sp）
     */
    public void setTopBarRight(String right, float textSize) {
        setTopBarRight(right);
        // The size is in sp, so it follows the user's font scale.
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTopBarRight(String right, float textSize, int color) {
        setTopBarRight(right, textSize);
        mRight.setTextColor(color);
    }

    public void setTopBarRightVisiable(boolean visiable) {
        mRight.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setTopBarRightLeft(String rightLeft) {
        mRightLeft.setText(rightLeft);
        mRightLeft.setVisibility(VISIBLE);
    }

    /**
     * 右侧按钮显示未读红点
     */
    public void setTopBarRightPoint() {
        mRightPoint.setVisibility(VISIBLE);
    }

    public void setTopBarRightPointDismiss() {
        mRightPoint.setVisibility(GONE);
    }

    /**
     * 页面销毁时断开回调
     */
    public void onViewDestory() {
        mPresent = null;
    }
}
