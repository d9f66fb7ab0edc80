/*
 * Shows an upload-status row sized from the screen width, with a thumbnail or status icon, a
 * title, a progress bar and a secondary text. showView records the item type, caches the loaded
 * image path, and sets text, glyph, colour and progress by status. A tap opens one of two
 * failed-list activities, chosen by that type.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.v2.m_show.failed.MyShowFailedActivity;
import com.calretix.talk.v2.pictures.failed.MyPicturesFailedActivity;

public class ViewUpload extends LinearLayout {

    private Context mContext;
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_SENDING = "sending";
    public static final String STATUS_SUCCESS = "success";

    private KLMImageView icon;
    private KLMEduSohoIconTextView statusIcon;
    private ProgressBar progressBar;
    private TextView title;
    private KLMEduSohoIconTextView des;
    private RelativeLayout rootView;
    /**
     * Path already loaded into icon. While it is non-empty, a later non-empty path is not fetched,
     * so repeat calls with the same path skip the image request.
     */
    private String thisPath;
    private int type;

    public ViewUpload(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        int wid = ScreenUtil.getScreenWidth();
        // Height is a fixed share of the screen width in integer math, e.g. width 1080 gives 1080
        // * 100 / 750 = 144 px.
        int hei = wid * 100 / 750;
        // Inflating with attachToRoot true returns this view itself, so the layout params below
        // size this row.
        LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_m_show_upload, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, hei));
        icon = (KLMImageView) root.findViewById(R.id.view_m_show_upload_icon);
        progressBar = (ProgressBar) root.findViewById(R.id.view_m_show_upload_progressBar);
        title = (TextView) root.findViewById(R.id.view_m_show_upload_title);
        des = (KLMEduSohoIconTextView) root.findViewById(R.id.view_m_show_upload_des);
        statusIcon = (KLMEduSohoIconTextView) root.findViewById(R.id.view_m_show_upload_status);
        rootView = (RelativeLayout) root.findViewById(R.id.view_m_show_upload_root);

        icon.setLayoutParams(new RelativeLayout.LayoutParams(hei, hei));
        statusIcon.setLayoutParams(new RelativeLayout.LayoutParams(hei, hei));
        rootView.setOnClickListener(view -> onViewClicK());
    }


    /**
     * status must be non-null because equals is called on it. Values other than the three
     * constants only update the thumbnail and status icon visibility.
     */
    public void showView(int type, String path, int jindu, String status, int umPassNum) {
        this.type = type;
        // Clearing thisPath on failure, or when sending with jindu at or below 0, forces the next
        // non-empty path to be fetched again.
        if (status.equals(STATUS_FAILED)) {
            thisPath = "";
        }
        if (status.equals(STATUS_SENDING) && jindu <= 0) {
            thisPath = "";
        }
        if (TextUtils.isEmpty(path)) {
            icon.setVisibility(GONE);
            statusIcon.setVisibility(VISIBLE);
            thisPath = "";
        } else {
            if (TextUtils.isEmpty(thisPath)) {
                icon.setImageUrl(mContext, path);
                thisPath = path;
            }
            icon.setVisibility(VISIBLE);
            statusIcon.setVisibility(INVISIBLE);
        }
        // Only the sending branch shows the progress bar and hides des. The success branch keeps
        // the status icon's previous glyph and colour.
        if (status.equals(STATUS_SENDING)) {
            title.setText("正在上传中");
            statusIcon.setText(mContext.getResources().getString(R.string.icon_upload_ing));
            statusIcon.setTextColor(mContext.getResources().getColor(R.color.klm_uploading));
            LogUtil.d("DIM", "正在上传中 jindu = " + jindu);
            progressBar.setProgress(jindu);
            progressBar.setVisibility(VISIBLE);
            des.setVisibility(INVISIBLE);
        } else if (status.equals(STATUS_FAILED)) {
            statusIcon.setText(mContext.getResources().getString(R.string.icon_upload_failed));
            statusIcon.setTextColor(mContext.getResources().getColor(R.color.klm_upload_fail));
            title.setText(umPassNum + "条内容上传失败");
            progressBar.setVisibility(GONE);
            des.setVisibility(VISIBLE);
        } else if (status.equals(STATUS_SUCCESS)) {
            title.setText("上传成功");
            progressBar.setVisibility(GONE);
            des.setVisibility(VISIBLE);
        }
    }


    private void onViewClicK() {
        try {
            // Type 0, which is also the value before any showView call, opens
            // MyPicturesFailedActivity. Every other type opens MyShowFailedActivity.
            if (type == 0) {
                Intent inten = new Intent();
                inten.setClass(mContext, MyPicturesFailedActivity.class);
                mContext.startActivity(inten);
            } else {
                Intent inten = new Intent();
                inten.setClass(mContext, MyShowFailedActivity.class);
                mContext.startActivity(inten);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
