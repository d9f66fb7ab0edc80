/*
 * A list footer view that inflates the no-more layout into itself on construction and keeps a
 * reference to its description text view.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;

public class ViewBottomNoData extends LinearLayout {

    private TextView desText;
    private Context mContext;

    public ViewBottomNoData(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        int laymoreheight = ScreenUtil.getScreenWidth() * 88 / 750;
        // Passing this with attachToRoot true adds the inflated content as a child, and inflate
        // then returns this view itself, which is why the LinearLayout cast holds.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_list_nomore, this, true);
        desText = (TextView) layout.findViewById(R.id.view_list_nomore_des);
    }


}
