/*
 * Inflates a footer layout into itself at full width and content height, and exposes setNomoreDes
 * to change its single text line.
 */
package com.calretix.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.R;

/**
 * 没有更多
 */
public class BaseViewNoMore extends LinearLayout {

    private Context mContext;
    private TextView view_nomore_show;

    public BaseViewNoMore(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }
    
    public void initView() {
        // Passing this with attachToRoot true makes inflate return this view, so layout and this
        // are the same object.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_nomore, this, true);
        layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view_nomore_show = (TextView) layout.findViewById(R.id.view_nomore_show);
    }

    public void setNomoreDes(String s) {
    	// findViewById returns null when the id is absent from the layout, so the text is only set
    	// when the view was found.
    	if(view_nomore_show != null){
    		view_nomore_show.setText(s);
    	}
    }
}
