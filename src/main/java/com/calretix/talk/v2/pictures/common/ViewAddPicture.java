/*
 * Inflates an add-picture button into this LinearLayout and gates taps on a remaining-count limit.
 * While canSendNum is above zero, a tap calls the listener; at zero or below, it shows
 * canSendNumContent as a short toast instead. Both values come from the constructor and can be
 * changed later through the setters, so the owner must keep canSendNum current.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;

public class ViewAddPicture extends LinearLayout {
    private OnViewAddPictureListener mListener;
    private Context mContext;
    private KLMImageView addIcon;
    private int canSendNum;
    private String canSendNumContent;

    public interface OnViewAddPictureListener {
        void onAddPicClick();
    }

    public ViewAddPicture(Context context, int canSendNum, String canSendNumContent, OnViewAddPictureListener mListener) {
        super(context);
        this.mContext = context;
        this.canSendNum = canSendNum;
        this.canSendNumContent = canSendNumContent;
        this.mListener = mListener;
        // The fields are assigned before the views are built, so the listener and limit are in
        // place before any tap can arrive.
        initView();
    }

    public void initView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_add_pictures_none, this, true);
        // Inflating with attach set to true returns this view itself, so the full-width,
        // wrap-height layout params apply to this ViewAddPicture.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addIcon = (KLMImageView) linearLayout.findViewById(R.id.item_add_pictures_add);
        addIcon.setOnClickListener(v -> onAddClick());
    }

    private void onAddClick() {
        if (getCanSendNum() > 0) {
            if (mListener != null) {
                mListener.onAddPicClick();
            }
        } else {
            BaseToast.showShort(mContext, getCanSendNumContent());
        }
    }

    public int getCanSendNum() {
        return canSendNum;
    }

    public void setCanSendNum(int canSendNum) {
        this.canSendNum = canSendNum;
    }

    public String getCanSendNumContent() {
        return canSendNumContent;
    }

    public void setCanSendNumContent(String canSendNumContent) {
        this.canSendNumContent = canSendNumContent;
    }
}
