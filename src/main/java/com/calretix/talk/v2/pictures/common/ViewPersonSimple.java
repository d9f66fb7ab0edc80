/*
 * A compact profile row that draws a round head image and a nickname, both taken from constructor
 * arguments and set once while the view is built; its height scales with screen width.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;

/**
 * M秀的个人信息
 */
public class ViewPersonSimple extends LinearLayout {

    private Context mContext;
    private String headUrl;
    private String name;

    private KLMCircleImageView headView;
    private TextView nameText;

    public ViewPersonSimple(Context context, String headUrl, String name) {
        super(context);
        mContext = context;
        this.headUrl = headUrl;
        this.name = name;
        initView();
    }

    public void initView() {
        // The row height is 88/750 of the screen width with integer division, so a 1080-pixel-wide
        // screen gives 95040 / 750 = 126 pixels.
        int laymoreheight = ScreenUtil.getScreenWidth() * 88 / 750;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_m_show_self_simple, this, true);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, laymoreheight));
        headView = (KLMCircleImageView) layout.findViewById(R.id.view_m_show_self_head);
        // The head is a square 30 pixels smaller than the row, 96 by 96 on that same 1080-wide
        // screen.
        headView.setLayoutParams(new LayoutParams(laymoreheight - 30, laymoreheight - 30));
        nameText = (TextView) layout.findViewById(R.id.view_m_show_self_name);
        headView.setImageUrl(mContext, headUrl);
        nameText.setText(name);
    }

    public void removeListener() {
    }

    private void onButtonClick(boolean left) {

    }

}
