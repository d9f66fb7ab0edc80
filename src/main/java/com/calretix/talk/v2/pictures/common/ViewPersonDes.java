/*
 * A profile header that shows a user's head image, nickname, a badge icon and up to six impression
 * tags, with a tappable area that opens the impression page for that user. The constructor sizes
 * the view and wires the tappable area; setPersonInfo then fills everything from an MPersonDetail
 * and stores it. Visibility of the tappable area follows mDoesCanEvaluation, first from the
 * constructor flag and later from the detail's is_evaluation value.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.RunTimeData;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangKLMActivty;
import com.calretix.talk.v2.model.person.MPersonDetail;
import com.calretix.talk.v2.model.person.MPersonDetailPopularity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function M秀的个人简介信息
 */
public class ViewPersonDes extends RelativeLayout {

    private Context mContext;
    private RelativeLayout mRootView;//自己的根布局
    private int mThisViewHeight;
    private boolean mDoesCanEvaluation;//判断是否能评价
    private LinearLayout mDesLayout;
    private KLMCircleImageView mHead;
    private KLMImageView icon;
    private TextView mName;
    private List<TextView> mTagList;//六个Tag
    /**
     * Set by setPersonInfo and read by gotoPingjia to get the user id passed to the impression
     * page.
     */
    private MPersonDetail detail;

    public ViewPersonDes(Context context, boolean doesCanEvaluation) {
        super(context);
        mContext = context;
        mDoesCanEvaluation = doesCanEvaluation;
        initView();
    }

    public boolean ismDoesCanEvaluation() {
        return mDoesCanEvaluation;
    }

    public int getmThisViewHeight() {
        return mThisViewHeight;
    }

    public void initView() {
        if (mDoesCanEvaluation) {
            // 378/750 of the screen width when the evaluation area shows, 355/750 otherwise; a
            // 1080-pixel width gives 544 or 511 pixels after integer truncation, and callers read
            // the result through getmThisViewHeight.
            mThisViewHeight = ScreenUtil.getScreenWidth() * 378 / 750;
        } else {
            mThisViewHeight = ScreenUtil.getScreenWidth() * 355 / 750;
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_m_show_self, this, true);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mThisViewHeight));
        mRootView = (RelativeLayout) layout.findViewById(R.id.view_m_show_self_root);
        mHead = (KLMCircleImageView) layout.findViewById(R.id.view_m_show_self_head);
        icon = (KLMImageView) layout.findViewById(R.id.view_m_show_self_icon);
        mName = (TextView) layout.findViewById(R.id.view_m_show_self_name);
        mDesLayout = (LinearLayout) layout.findViewById(R.id.view_m_show_self_des_layout);
        mTagList = new ArrayList<>();
        TextView tag1 = (TextView) layout.findViewById(R.id.view_m_show_self_tag1);
        TextView tag2 = (TextView) layout.findViewById(R.id.view_m_show_self_tag2);
        TextView tag3 = (TextView) layout.findViewById(R.id.view_m_show_self_tag3);
        TextView tag4 = (TextView) layout.findViewById(R.id.view_m_show_self_tag4);
        TextView tag5 = (TextView) layout.findViewById(R.id.view_m_show_self_tag5);
        TextView tag6 = (TextView) layout.findViewById(R.id.view_m_show_self_tag6);
        // The list order is not the numeric id order: popularity entry 0 goes to tag1, entry 1 to
        // tag5, then tag3, tag4, tag2 and tag6.
        mTagList.add(tag1);
        mTagList.add(tag5);
        mTagList.add(tag3);
        mTagList.add(tag4);
        mTagList.add(tag2);
        mTagList.add(tag6);
        if (mDoesCanEvaluation) {//判断详情的可见性
            mDesLayout.setVisibility(VISIBLE);
        } else {
            mDesLayout.setVisibility(GONE);
        }
        // The listener is attached whatever the flag is; while the layout is gone it takes no
        // taps.
        mDesLayout.setOnClickListener(v -> gotoPingjia());
    }

    /**
     * Later calls here override whatever visibility initView or setPersonInfo set before, since
     * the flag and the layout visibility are always updated together.
     */
    public void setCanPingjia(boolean doesCan) {
        mDoesCanEvaluation = doesCan;
        if (mDoesCanEvaluation) {//判断详情的可见性
            mDesLayout.setVisibility(VISIBLE);
        } else {
            mDesLayout.setVisibility(GONE);
        }
    }


    /**
     * Does nothing until setPersonInfo has run, because detail is read here. The refresh flag is set
     * before leaving and cleared again in setPersonInfo.
     */
    private void gotoPingjia() {
        if (detail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, YinXiangKLMActivty.class);
        intent.putExtra("miaozhuID", detail.getUser_info().getUser_id());
        RunTimeData.getInstance().setDoesRefreshPersonHome(true);
        mContext.startActivity(intent);
    }

    public void setPersonInfo(MPersonDetail detail) {
        this.detail = detail;
        RunTimeData.getInstance().setDoesRefreshPersonHome(false);
        mHead.setImageUrl(detail.getUser_info().getUser_big_face());//加载头像
        mName.setText(detail.getUser_info().getNick_name());//设置name
        // This visibility is only interim: the setCanPingjia call further down sets it again,
        // leaving the layout visible when is_evaluation is 1 and gone otherwise.
        if (detail.getIs_evaluation() == 1) {//判断详情的可见性
            mDesLayout.setVisibility(GONE);
        } else {
            mDesLayout.setVisibility(VISIBLE);
        }
        if (detail != null && detail.getPopularity() != null) {
            // Entries past the sixth are skipped, and tags with no matching entry keep whatever
            // text and visibility the layout gave them.
            for (int i = 0; i < detail.getPopularity().size(); i++) {
                if (i < mTagList.size()) {
                    int tagNumber = 0;
                    // An empty popularity string counts as zero, and a zero count prints only the
                    // impression followed by a space: impression A with popularity 12 reads "A
                    // 12", with 0 or empty it reads "A ".
                    if (!TextUtils.isEmpty(detail.getPopularity().get(i).getPopularity())) {
                        tagNumber = Integer.parseInt(detail.getPopularity().get(i).getPopularity());
                    }
                    String tagNumberStr = "";
                    if (tagNumber == 0) {
                        tagNumberStr = "";
                    } else {
                        tagNumberStr = detail.getPopularity().get(i).getPopularity();
                    }
                    mTagList.get(i).setText(detail.getPopularity().get(i).getImpression() + " " + tagNumberStr);
                    mTagList.get(i).setVisibility(VISIBLE);
                }
            }
        }
        // Passes true exactly when is_evaluation is 1, which records the flag and decides the
        // final visibility of the evaluation layout.
        setCanPingjia(detail.getIs_evaluation() == 1);
        // Weidian types 3 and 2 each pick their own head badge, any other value falls back to the
        // vip drawable, and in every branch the icon ends up visible.
        if (detail.getWeidian_info().getWeidian_type().equals("3")) {
            icon.setBackground(mContext.getResources().getDrawable(R.drawable.img_damao_head));
            icon.setVisibility(VISIBLE);
        } else if (detail.getWeidian_info().getWeidian_type().equals("2")) {
            icon.setBackground(mContext.getResources().getDrawable(R.drawable.img_xiaomao_head));
            icon.setVisibility(VISIBLE);
        } else {
            icon.setBackground(mContext.getResources().getDrawable(R.drawable.user_per_vip));
            icon.setVisibility(VISIBLE);
        }
    }
}
