/*
 * A two-tab header: each side has a label and an underline line, and the side that was last picked
 * is highlighted. initView inflates the layout and picks the underline colour from the app flag.
 * It then selects the left side, so the view always starts on the left. A click passes through
 * onButtonClick: the tab state is updated first, and then the listener gets the resulting side.
 * The labels and the visibility of each tab can be set from outside at any time after
 * construction.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;

public class ViewTag extends LinearLayout{

    private Context mContext;
    private boolean mDoesKLMApp;
    private onTagViewListener mListener;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftText;
    private TextView rightText;

    private View leftLine;
    private View rightLine;
    /**
     * This starts as false so that the onInitButtonStatus(true) call at the end of initView passes
     * the change check and draws the first state.
     */
    private boolean showLeftSide = false;

    public interface onTagViewListener {
        public void onTagCLick(boolean isLeftSide);
    }

    public ViewTag(Context context, onTagViewListener listener, boolean doseKLMApp) {
        super(context);
        mContext = context;
        mListener = listener;
        mDoesKLMApp = doseKLMApp;
        initView();
    }

    public void setViewTagLeft(String leftString) {
        leftText.setText(leftString);
    }

    public void setViewTagRight(String rightString) {
        rightText.setText(rightString);
    }

    /**
     * Once the listener is removed, clicks still switch the highlighted tab, but nobody is
     * notified.
     */
    public void removeListener() {
        if (mListener != null) {
            mListener = null;
        }
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden tab takes up no space in the layout.
     */
    public void setTagLeftVisiable(boolean visiable) {
        if (visiable) {
            leftLayout.setVisibility(VISIBLE);
        } else {
            leftLayout.setVisibility(GONE);
        }
    }

    public void setTagRightVisiable(boolean visiable) {
        if (visiable) {
            rightLayout.setVisibility(VISIBLE);
        } else {
            rightLayout.setVisibility(GONE);
        }
    }

    public void initView() {
        // The height scales with screen width at 44 per 375. For example, a 1080 px screen gives
        // 1080*44/375 = 126 after integer division.
        int hei = ScreenUtil.getScreenWidth() * 44 / 375;
        LinearLayout layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_m_show_tag, this, true);
        LinearLayout.LayoutParams layoutp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hei);
        layout1.setLayoutParams(layoutp1);
        leftLayout = (RelativeLayout) layout1.findViewById(R.id.view_m_show_tag_left_layout);
        leftText = (TextView) layout1.findViewById(R.id.view_m_show_tag_left);
        leftLine = layout1.findViewById(R.id.view_m_show_tag_left_line);
        rightLayout = (RelativeLayout) layout1.findViewById(R.id.view_m_show_tag_right_layout);
        rightText = (TextView) layout1.findViewById(R.id.view_m_show_tag_right);
        rightLine = layout1.findViewById(R.id.view_m_show_tag_right_line);
        leftLayout.setOnClickListener(v -> onButtonClick(true));
        rightLayout.setOnClickListener(v -> onButtonClick(false));
        // The app flag only chooses the colour of both underlines; it changes nothing else.
        if(!mDoesKLMApp){
            leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.com_bg_mm));
            rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.com_bg_mm));
        }else{
            leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.klm_red));
            rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.klm_red));
        }
        // Selects the left tab at start without calling the listener.
        onInitButtonStatus(true);
    }

    /**
     * The listener fires even when the tapped tab was already selected. In that case
     * onInitButtonStatus changes nothing, and showLeftSide still equals checked.
     */
    private void onButtonClick(boolean checked){
        onInitButtonStatus(checked);
        if(mListener != null){
           mListener.onTagCLick(showLeftSide);
        }
    }

    /**
     * Redraws only when the side changes. The selected side gets a visible line and 333 text. The
     * other side's line is set to INVISIBLE rather than GONE, so it keeps its space, and its text
     * gets 666.
     */
    public void onInitButtonStatus(boolean checked){
        if(showLeftSide != checked) {
            showLeftSide = checked;
            if (showLeftSide) {
                leftLine.setVisibility(VISIBLE);
                rightLine.setVisibility(INVISIBLE);
                leftText.setTextColor(mContext.getResources().getColor(R.color.klm_333));
                rightText.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            } else {
                rightLine.setVisibility(VISIBLE);
                leftLine.setVisibility(INVISIBLE);
                rightText.setTextColor(mContext.getResources().getColor(R.color.klm_333));
                leftText.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            }
        }
    }
}
