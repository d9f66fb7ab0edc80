/*
 * Builds a full-size placeholder view by inflating a layout into itself, then lets callers set two
 * description lines and an icon. The constructor runs initView, so the icon and text fields are
 * bound before setShowDes or setIcon is called.
 */
package com.calretix.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.R;
import com.calretix.library.imageview.KLMImageView;

/**
 * 描述：空页面上的布局
 */
public class BaseViewEmpty extends LinearLayout{

    private Context mContext;
    private KLMImageView icon;
    private TextView desTop;
    private TextView desBottom;

    public BaseViewEmpty(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView(){

        // With attachToRoot true, inflate returns the root passed in, so layout is this view
        // itself and the cast to LinearLayout holds.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty,this,true);
        layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        icon = (KLMImageView) layout.findViewById(R.id.view_empty_img);
        // Fixed 400 by 200 pixel size overrides whatever size the inflated layout gave the icon.
        icon.setLayoutParams(new LayoutParams(400,200));

        desTop = (TextView) layout.findViewById(R.id.view_empty_des_top);
        desBottom = (TextView) layout.findViewById(R.id.view_empty_des_bottom);
    }

    public void setShowDes(String top,String bottom){
    	desTop.setText(top);
    	desBottom.setText(bottom);
    }

    public void setIcon(int id){
    	icon.setImageUrl(mContext,id);
    }
}
