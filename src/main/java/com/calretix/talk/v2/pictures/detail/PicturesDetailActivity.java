/*
 * Shows one picture post, loaded by the id in the launching intent: a pager of its images with a
 * current/total counter, author details, the like state and count, recommended goods, a preview of
 * comments and a grid of related posts. PicturesDetailPresent makes the detail, like and delete
 * calls and answers through onGetDataBack, onDianZanBack and onDelBack. A successful detail answer
 * replaces mDetail, then onDataInitData fills the plain views and setUiData rebuilds the pager.
 * Like, edit, delete, share and comment actions start from click handlers, and most of them end by
 * loading the detail again. The activity also binds UploadService through a Messenger and queries
 * it on connect and on every resume, reloading the detail after a successful upload if the edit
 * screen was opened.
 */
package com.calretix.talk.v2.pictures.detail;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.customview.HeartView;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.detail.MiaoXiuPingLunActivty;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.pictures.CPictureDetail;
import com.calretix.talk.v2.model.pictures.CPicturesImage;
import com.calretix.talk.v2.pictures.comments.CommentsActivity;
import com.calretix.talk.v2.pictures.comments.CommentsAdapter;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.modify.PicturesModifyActivity;
import com.calretix.talk.v2.pictures.new_build.KLMViewPager;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;
import com.calretix.talk.v2.upload.UploadService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesDetailActivity extends BaseActivity implements SharePopupWindow.SharePlatformListener, View.OnClickListener, ViewPager.OnPageChangeListener,
        PicturesDetailContract.IPicturesDetailView, ViewShowListListener {
    /**
     * One page view per image of the current detail, rebuilt by setUiData on every load; its
     * length is the divisor in every position % length lookup in the adapter and in
     * onPageSelected.
     */
    private ViewTagViewShow[] mImageViews;
    private TextView mPosText;
    private KLMViewPager mViewPager;
    private PicturesDetailPresent mPresent;
    /**
     * 1-based number of the visible image for the counter text, so pager page 0 shows as 1; reset
     * to 1 on every successful detail load.
     */
    private int currentPictureIndex = 1;
    /**
     * Post id taken from the "pictureID" extra; every reload, edit, delete and like-list call uses
     * it.
     */
    private String pictureDetailID;
    /**
     * Latest parsed detail. It stays null until the first successful response and is replaced as a
     * whole on each reload, so views read it fresh each time.
     */
    private CPictureDetail mDetail;
    /**
     * The caller's list position from the "pos" extra, or -1 when the extra is missing, sent back
     * unchanged in the result.
     */
    private int pos;
    private ComProgressDialog mProgressDialog;
    /**
     * Set only after a successful delete, so the result built in onBackPressed tells the caller to
     * drop the item.
     */
    private boolean doesDelete = false;


    private LinearLayout linDelete, linShare, LinXihuanType, linShareType, linPinLunType;
    private ImageView ivWeiDianType;
    private KLMCircleImageView cirIvHead;
    private TextView txtName, txtTopName, txtTopTitle, txtTime, txtXiHuanCount, txtTitleKTG, txtKTGTitle, txtXiHuan;
    private KLMEduSohoIconTextView imgXiHuan, txtGuanFang;
    private LinearLayout linBottom;
    private TextView txt1, txt2;
    private RelativeLayout rlTitle, rlLike;
    private ScrollView slView;
    private HeartView likeBg;

    /**
     * Set when the edit screen is opened; the upload reply handler reloads the detail once on the
     * next successful upload and then clears it.
     */
    Boolean needReflush = false;
    private TextView moreTalk;
    private LinearLayout talkLayout;
    private RecyclerView talkRecycler;
    private CommentsAdapter mPinglunAdapter;
    /**
     * Created on the first load that has comments; later loads only give the adapter new data, so
     * a null here means the recycler is not set up yet.
     */
    private HeaderAndFooterAdapter mPinglunHeader;


    //私有控件
    ImageView ivBack;
    ImageView ivDiandian;
    View inToastTitle;
    RelativeLayout new_mypictures_fragment;
    View inRecommendGoods;

    /**
     * Kept in step with the visibility of the inToastTitle menu layer so the ivDiandian button can
     * toggle it.
     */
    private boolean doesShowToastLayer = false;


    /**
     * Dispatches clicks by view id. Edit, delete and like first look for a current user id and,
     * when it is empty, open the login screen by class name instead. The comment entry is matched
     * through the linPinLunType field's own id rather than a resource constant.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onLeftBackClick();
        } else if (v.getId() == R.id.ivDiandian) {
            if (doesShowToastLayer) {
                doesShowToastTalk(false);
            } else {
                doesShowToastTalk(true);
            }
        } else if (v.getId() == R.id.inToastTitle) {
            doesShowToastTalk(false);
        } else if (v.getId() == R.id.linDelete) {
            doesShowToastTalk(false);
            //编辑
            if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserID())) {
                // Without a logged-in user, the edit action opens login; with one, it opens the
                // edit screen.
                Intent inten = new Intent();
                inten.setClassName(this, "com.calretix.thalassa.ui.person.Login");
                startActivity(inten);
            } else {

                // Marks that a reload is wanted once the edit is uploaded; the flag is read in
                // ReceiverReplyMsgHandler.
                needReflush = true;
                Intent intent = new Intent();
                intent.setClass(this, PicturesModifyActivity.class);
                intent.putExtra("server", true);
                intent.putExtra("id", pictureDetailID);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.linShare) {
            //删除
            if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserID())) {
                Intent inten = new Intent();
                inten.setClassName(this, "com.calretix.thalassa.ui.person.Login");
                startActivity(inten);
            } else {
                doesShowToastTalk(false);
                // The delete runs only after confirmation; the presenter's answer arrives in
                // onDelBack, which also closes the progress dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确认删除？")
                        .setPositiveButton("确认删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //确定删除
                                        showProgress();
                                        mPresent.DelKTG(pictureDetailID);
                                    }
                                }).setNegativeButton("我不删除", null)
                        .show();
            }
        } else if (v.getId() == R.id.linShareType) {
            //分享
            if (com.calretix.library.utils.BaseComFunc.isNull(mDetail.getId())) {
                // A post whose id is empty cannot be shared, so only a toast is shown.
                BaseToast.show(this, "不存在的看图购");
            } else {
                doesShowToastTalk(false);
                shareWEIxin();
            }
        } else if (v.getId() == linPinLunType.getId()) {
            //评论
            gotoPinlun();
        } else if (v.getId() == R.id.LinXihuanType) {
            //喜欢
            int[] location = new int[2];
            // The heart animation starts 50 pixels above the like icon's top-left corner on
            // screen; for example, an icon at (300, 1200) animates from (300, 1150).
            imgXiHuan.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] - 50;
            // The animation plays only when is_like is not 1, and it plays before the login check,
            // so it also runs for a user who is then sent to login.
            doesNeedShowLike((mDetail.getIs_like() == 1) ? true : false, x, y);
            if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserID())) {
                Intent inten = new Intent();
                inten.setClassName(this, "com.calretix.thalassa.ui.person.Login");
                startActivity(inten);
            } else {
                if (com.calretix.library.utils.BaseComFunc.isNull(mDetail.getId())) {
                    BaseToast.show(this, "不存在的看图购");
                } else {
                    // Sends the current is_like value so the presenter can ask for the opposite
                    // state; onDianZanBack then reloads the detail to show the server's state and
                    // count.
                    mPresent.dianZan(mDetail.getId(), mDetail.getIs_like());
                }
            }
        } else if (v.getId() == R.id.rlLike) {
            //查看点赞列表
            Intent intent = new Intent();
            // Opens the list of users who liked this post, keyed by the same post id.
            intent.setClass(this, PicturesLikeListActivty.class);
            intent.putExtra("pictureID", pictureDetailID);
            startActivity(intent);
        }
    }

    /**
     * Opens the comment editor for this post with request code 10087, so a RESULT_OK return
     * reloads the detail in onActivityResult. When doesKLMApp is true, MiaoXiuCommon.NeedLogin
     * decides first, and nothing opens here while it returns true. Both branches pass the post id
     * with doesMaterial set to false.
     */
    private void gotoPinlun() {
        if (AppInitData.getInstance().doesKLMApp()) {
            if (!MiaoXiuCommon.NeedLogin(this)) {
                if (com.calretix.library.utils.BaseComFunc.isNull(mDetail.getId())) {
                    BaseToast.show(this, "不存在的看图购");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, MiaoXiuPingLunActivty.class);
                    intent.putExtra("material_id", mDetail.getId());
                    intent.putExtra("doesMaterial", false);
                    startActivityForResult(intent, 10087);
                }
            }

        } else {
            if (com.calretix.library.utils.BaseComFunc.isNull(mDetail.getId())) {
                BaseToast.show(this, "不存在的看图购");
            } else {
                Intent intent = new Intent();
                intent.setClass(this, MiaoXiuPingLunActivty.class);
                intent.putExtra("material_id", mDetail.getId());
                intent.putExtra("doesMaterial", false);
                startActivityForResult(intent, 10087);
            }
        }

    }

    /**
     * Opens the full comment list with request code 10088. Every click in the preview list ends up
     * here, and a RESULT_OK return reloads the detail.
     */
    private void gotoPinglunList() {
        Intent intent = new Intent();
        intent.setClass(this, CommentsActivity.class);
        intent.putExtra("detailID", mDetail.getId());
        startActivityForResult(intent, 10088);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unbinds the upload service; disBindUploadServer does this only while mBound is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_detail;
    }

    /**
     * Reads the extras, finds every view and sets the click listeners, starts the first detail
     * load and binds the upload service. The scroll view stays invisible until onGetDataBack makes
     * it visible, so the unfilled layout does not show while loading.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        talkLayout = (LinearLayout) findViewById(R.id.act_pic_detail_talk_layout);
        talkRecycler = (RecyclerView) findViewById(R.id.view_pic_detail_talk_recycler);
        moreTalk = (TextView) findViewById(R.id.view_pic_detail_talk_all);

        pictureDetailID = getIntent().getStringExtra("pictureID");
        pos = getIntent().getIntExtra("pos", -1);
        mPresent = new PicturesDetailPresent(this);
        mPosText = (TextView) findViewById(R.id.pictures_detail_tagimage_pos);
        mViewPager = (KLMViewPager) findViewById(R.id.pictures_detail_viewPager);
        // Asks the pager's parent not to intercept touch events, so the pager keeps the swipes it
        // receives.
        mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
        int wid = ScreenUtil.getScreenWidth();
        // The pager starts as a square of screen width; setUiData and onPageSelected later size it
        // to the image's ratio.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));

        inRecommendGoods = findViewById(R.id.inRecommendGoods);
        ivWeiDianType = (ImageView) findViewById(R.id.ivWeiDianType);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivDiandian = (ImageView) findViewById(R.id.ivDiandian);
        ivDiandian.setOnClickListener(this);
        inToastTitle = findViewById(R.id.inToastTitle);
        inToastTitle.setOnClickListener(this);
        linDelete = (LinearLayout) findViewById(R.id.linDelete);
        linDelete.setOnClickListener(this);
        linShare = (LinearLayout) findViewById(R.id.linShare);
        linShare.setOnClickListener(this);
        LinXihuanType = (LinearLayout) findViewById(R.id.LinXihuanType);
        LinXihuanType.setOnClickListener(this);
        linShareType = (LinearLayout) findViewById(R.id.linShareType);
        linShareType.setOnClickListener(this);
        linPinLunType = (LinearLayout) findViewById(R.id.linPinLunType);
        linPinLunType.setOnClickListener(this);

        imgXiHuan = (KLMEduSohoIconTextView) findViewById(R.id.imgXiHuan);
        txtXiHuan = (TextView) findViewById(R.id.txtXiHuan);
        txtKTGTitle = (TextView) findViewById(R.id.txtKTGTitle);
        likeBg = (HeartView) findViewById(R.id.view_showlist_like_bg);
        txtTitleKTG = (TextView) findViewById(R.id.txtTitleKTG);
        cirIvHead = (KLMCircleImageView) findViewById(R.id.cirIvHead);
        txtName = (TextView) findViewById(R.id.txtName);
        txtGuanFang = (KLMEduSohoIconTextView) findViewById(R.id.txtGuanFang);
        txtTopName = (TextView) findViewById(R.id.txtTopName);
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtXiHuanCount = (TextView) findViewById(R.id.txtXiHuanCount);

        linBottom = (LinearLayout) findViewById(R.id.linBottom);
        txt1 = (TextView) findViewById(R.id.txt1);
        // These are the two menu labels. Going by onClick, linDelete opens the edit screen and
        // linShare runs the delete.
        txt1.setText("编辑");
        txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setText("删除");

        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        rlLike = (RelativeLayout) findViewById(R.id.rlLike);
        rlLike.setOnClickListener(this);

        slView = (ScrollView) findViewById(R.id.slView);

        // On each move event, the title bar gets the shaded background and the post title once the
        // scroll offset is above 500 pixels; at 500 or less the bar turns transparent and the
        // title hides. Returning false leaves the scroll view's own scrolling unchanged.
        slView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (slView.getScrollY() > 500) {
                            rlTitle.setBackgroundResource(R.drawable.img_yinying);
                            txtTitleKTG.setVisibility(View.VISIBLE);
                        } else {
                            rlTitle.setBackgroundColor(Color.TRANSPARENT);
                            txtTitleKTG.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

        // Hidden until the first answer arrives, whether it succeeds or fails.
        slView.setVisibility(View.INVISIBLE);

        initNoDataView();
        new_mypictures_fragment = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);


        // With no id there is nothing to load. onBackPressed then finishes without a result,
        // because mDetail is still null.
        if (TextUtils.isEmpty(pictureDetailID)) {
            BaseToast.showBaseErrorShort(this);
            onBackPressed();
        } else {
            // The progress dialog shown next is closed in onGetDataBack on either outcome.
            mPresent.getPictureDetail(pictureDetailID);
            showProgress();
        }

        // Binding here lets the first upload query run from onServiceConnected.
        bindUploadSercer();
    }


    /**
     * Only after a detail has loaded does the caller get result code 10089, carrying pos, the
     * delete flag, is_like and point_number, so it can update its list row; otherwise the activity
     * just finishes.
     */
    @Override
    public void onBackPressed() {
        if (mDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("pos", pos);
            intent.putExtra("delete", doesDelete);
            intent.putExtra("like", mDetail.getIs_like());
            intent.putExtra("likenum", mDetail.getPoint_number());
            setResult(10089, intent);
        }
        finish();
    }

    /**
     * Re-renders the views from the already-loaded mDetail.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onDataInitData();
    }

    /**
     * Queries the upload service on every resume, or starts binding if not bound yet, so upload
     * state is picked up when the user comes back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sayHello();
    }

    /**
     * Prepares the empty-state layer that onGetDataBack shows when a load fails; its button leaves
     * the screen the same way the back key does.
     */
    private void initNoDataView() {
        view_nodata_layer = findViewById(R.id.view_nodata_layer);
        mNoDataStr = (TextView) findViewById(R.id.view_nodata_des);
        mNoDataStr.setText("不好意思，文章找不到了，去主页逛逛吧");
        view_nodata_more_long = (Button) findViewById(R.id.view_nodata_more_long);
        view_nodata_more_long.setVisibility(View.VISIBLE);

        view_nodata_more_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected View view_nodata_layer;
    protected TextView mNoDataStr;
    protected Button view_nodata_more_long;

    /**
     * Copies mDetail into every view except the pager images: counter, author, title, content,
     * time, like count and state, badge, goods, comment preview and related grid. It runs after
     * each successful load, so each part either resets its own state or, as the comment list does,
     * reuses what was built on the first load.
     */
    private void onDataInitData() {
        setPicIndexChanged();
        txtKTGTitle.setText(mDetail.getOther_look_list_title());//相关看图购
        cirIvHead.setImageUrl(this, mDetail.getUser_big_face());
        txtName.setText(mDetail.getNick_name());
        // The avatar and the name both open the author's page for the post's user id.
        cirIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFriend(mDetail.getUser_id());
            }
        });
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFriend(mDetail.getUser_id());
            }
        });

        //官方字体
        txtGuanFang.setVisibility(View.GONE);
        txtTopTitle.setText(mDetail.getTitle());
        txtTopName.setText(mDetail.getContent());
        txtTime.setText(mDetail.getPublish_time_fomate());
        // The like count goes through BaseComFunc.formatNumForWan before the label suffix is
        // appended.
        txtXiHuanCount.setText(BaseComFunc.formatNumForWan(mDetail.getPoint_number()) + "人喜欢");
        txtTitleKTG.setText(mDetail.getTitle());

        txtTitleKTG.setVisibility(View.GONE);

        // The badge starts hidden and is shown only for weidian_type "2", "3" or "0", each with
        // its own drawable; any other or empty value leaves it hidden.
        ivWeiDianType.setVisibility(View.GONE);
        if (!BaseComFunc.isNull(mDetail.getWeidian_type()) && mDetail.getWeidian_type().equals("2")) {
            ivWeiDianType.setVisibility(View.VISIBLE);
            ivWeiDianType.setImageResource(R.drawable.img_xiaomao_head);
        } else if (!BaseComFunc.isNull(mDetail.getWeidian_type()) && mDetail.getWeidian_type().equals("3")) {
            ivWeiDianType.setVisibility(View.VISIBLE);
            ivWeiDianType.setImageResource(R.drawable.img_damao_head);
        } else if (!BaseComFunc.isNull(mDetail.getWeidian_type()) && mDetail.getWeidian_type().equals("0")) {
            ivWeiDianType.setVisibility(View.VISIBLE);
            ivWeiDianType.setImageResource(R.drawable.img_vip_head);
        }

        // The recommended goods block is shown and filled only when the goods list is non-empty;
        // otherwise it is hidden.
        if (mDetail.getGoods_list() != null && mDetail.getGoods_list().size() > 0) {
            inRecommendGoods.setVisibility(View.VISIBLE);
            HolderHengRecommend holderHengRecommend = new HolderHengRecommend(inRecommendGoods, this);
            holderHengRecommend.initData(mDetail);
        } else {
            inRecommendGoods.setVisibility(View.GONE);
        }


        // The overflow menu button, which leads to edit and delete, shows only when the logged-in
        // user id equals the post's author id.
        if (LoginHelper.getInstance().getmKLMUserId().equals(mDetail.getUser_id())) {
            //自己的
            ivDiandian.setVisibility(View.VISIBLE);
        } else {
            //其他人的
            ivDiandian.setVisibility(View.GONE);

        }
        // When is_like is 1, the filled icon and the liked text are shown in red, with the colour
        // resource chosen by doesKLMApp. Any other value shows the outline icon and the plain text
        // in grey.
        if (mDetail.getIs_like() == 1) {
            if (AppInitData.getInstance().doesKLMApp()) {
                imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                imgXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
                txtXiHuan.setText("已喜欢");
                txtXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                imgXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
                txtXiHuan.setText("已喜欢");
                txtXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
            }
        } else {
            imgXiHuan.setText(getResources().getString(R.string.icon_like_miaoxiu));
            imgXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
            txtXiHuan.setText("喜欢");
            txtXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
        }

        // The preview shows only when the detail carries comments. The "more" link shows only when
        // other_comment_count is above zero; for example, 12 puts 12 into the link text.
        if (mDetail.getComment_list() != null && mDetail.getComment_list().size() > 0) {
            if (mDetail.getOther_comment_count() > 0) {
                moreTalk.setText("还有" + mDetail.getOther_comment_count() + "条评论");
                moreTalk.setVisibility(View.VISIBLE);
            } else {
                moreTalk.setVisibility(View.GONE);
            }
            moreTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPinglunList();
                }
            });
            // The first load with comments builds the layout manager and adapters; later loads
            // only swap the data and notify the wrapper.
            if (mPinglunHeader == null) {
                talkRecycler.setLayoutManager(new LinearLayoutManager(this));
                // Every callback of the preview, including reply, avatar and delete clicks, just
                // opens the full comment list.
                mPinglunAdapter = new CommentsAdapter(this, mDetail.getComment_list(), mDetail.getId(), new CommentsAdapter.CommentsAdapterListener() {
                    @Override
                    public void onHuifuClick(int position) {
                        gotoPinglunList();
                    }

                    @Override
                    public void onItemClick(int position) {
                        gotoPinglunList();
                    }

                    @Override
                    public void onItemHeadClick(String user_id, int canclick) {
                        gotoPinglunList();
                    }

                    @Override
                    public void onDeleteClick(int position) {
                        gotoPinglunList();
                    }
                });
                mPinglunHeader = new HeaderAndFooterAdapter<>(mPinglunAdapter);
                talkRecycler.setAdapter(mPinglunHeader);
            } else {
                mPinglunAdapter.setData(mDetail.getComment_list());
                mPinglunHeader.notifyDataSetChanged();
            }
            talkLayout.setVisibility(View.VISIBLE);
        } else {
            talkLayout.setVisibility(View.GONE);
        }


        // The related grid is built only once. Later reloads leave it and its container height as
        // they are, and like changes reach it through viewLeft.doLikeResult.
        if (viewLeft == null) {
            viewLeft = new ViewShowList(this, mDetail.getOther_look_list(), 2, true, false, this);
            new_mypictures_fragment.addView(viewLeft);

            // Estimates the container height because the grid does not scroll inside the scroll
            // view. Each item counts as half the screen width scaled by its high/width ratio, plus
            // two dp60 heights, plus 16 dp.
            int screenWid = ScreenUtil.getScreenWidth() / 2;
            int allHigh = 0;
            if (mDetail.getOther_look_list() != null) {
                for (MPicturesItemBean bean : mDetail.getOther_look_list()) {
                    int showHei = (int) (screenWid * bean.getHigh() / bean.getWidth());
                    allHigh += showHei + (int) getResources().getDimension(R.dimen.dp60) * 2 + com.calretix.library.utils.BaseComFunc.DipToPixels(this, 16);
                }
            }


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) new_mypictures_fragment.getLayoutParams();
            // One item fills its column alone, so the whole sum is kept. Three items are kept at
            // two thirds, and any other count at half. Then 50 pixels are added; for example, a
            // sum of 3000 with three items gives 3000 / 3 * 2 + 50 = 2050.
            if (mDetail.getOther_look_list() != null && mDetail.getOther_look_list().size() == 1) {
                layoutParams.height = allHigh + 50;
            } else if (mDetail.getOther_look_list() != null && mDetail.getOther_look_list().size() == 3) {
                layoutParams.height = allHigh / 3 * 2 + 50;
            } else {
                layoutParams.height = allHigh / 2 + 50;
            }
            new_mypictures_fragment.setLayoutParams(layoutParams);
            viewLeft.setVisibility(View.VISIBLE);
            //禁止滑动
            viewLeft.setDoesCanScroll(false);

            // This listener removes itself on the first layout pass and only prints the grid's
            // measured and laid-out heights once.
            ViewTreeObserver vto = viewLeft.getRecyView().getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewLeft.getRecyView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    System.out.println("设置高度：" + viewLeft.getRecyView().getMeasuredHeight());
                    System.out.println("设置高度：" + viewLeft.getRecyView().getHeight());
                }

            });
        }


    }

    /**
     * The profile screen depends on doesKLMApp, and so does the extra key: "friend_id" for the
     * friend detail and "user_id" for the person's picture list.
     */
    private void goToFriend(String user_id) {
        if (!AppInitData.getInstance().doesKLMApp()) {
            Intent intent = new Intent(this, CommonMyFriendDetailActivity.class);
            intent.putExtra("friend_id", user_id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PersonPicturesListActivity.class);
            intent.putExtra("user_id", user_id);
            startActivity(intent);
        }
    }

    /**
     * Only prints sizes. The catch swallows the exception thrown while viewLeft is still null
     * before the first load.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            System.out.println("new_mypictures_fragment---" + new_mypictures_fragment.getMeasuredHeight());
            System.out.println("设置高度：" + viewLeft.getRecyView().getMeasuredHeight());
            System.out.println("设置高度：" + viewLeft.getRecyView().getHeight());

        } catch (Exception ex) {

        }
    }

    private ViewShowList viewLeft;

    /**
     * Keeps doesShowToastLayer and the menu layer's visibility in step.
     */
    private void doesShowToastTalk(boolean doesshow) {
        if (doesshow) {
            doesShowToastLayer = true;
            inToastTitle.setVisibility(View.VISIBLE);
        } else {
            doesShowToastLayer = false;
            inToastTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the counter as index/total; for example, the second of five images reads "2/5", and
     * before any load the total is 0.
     */
    private void setPicIndexChanged() {
        mPosText.setText(currentPictureIndex + "/" + getPicturesSize());
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so
     * overlapping requests do not stack dialogs.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ComProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.showProgress();
        }
    }

    /**
     * Safe to call before any dialog was created.
     */
    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds one ViewTagViewShow per image, passing each one the whole image list and its index.
     * It then sizes the pager to the first image, attaches a new adapter and moves to
     * currentPictureIndex - 1, which is page 0 right after a load.
     */
    private void setUiData() {
        mImageViews = new ViewTagViewShow[getPicturesSize()];
        for (int i = 0; i < getPicturesSize(); i++) {
            ViewTagViewShow view = new ViewTagViewShow(this, mDetail.getImg(), i);
            mImageViews[i] = view;
        }

        try {
            if (getPicturesSize() > 0) {
                int wid = ScreenUtil.getScreenWidth();
                CPicturesImage item = mDetail.getImg().get(0);
                // The pager height follows the first image's ratio at full screen width. Any
                // exception here is swallowed and the pager keeps its earlier size.
                int hei = (int) (wid / item.getWidth() * item.getHigh());
                mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(wid, hei));
                System.out.println("positon--" + 0);
                System.out.println("wid--" + wid + "   hei" + hei);
                System.out.println("item wid--" + item.getWidth() + "   hei" + item.getHigh());
            }
        } catch (Exception e) {

        }
        mViewPager.setAdapter(new PictureDetailPagerAdapter());
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPictureIndex - 1);
    }

    /**
     * Handles the first load and every reload. On success it goes back to the first image, parses
     * the data, refreshes the views and rebuilds the pager. On failure it shows the server
     * message, shows the empty-state layer, and hides the bottom bar and the content. The progress
     * dialog closes either way.
     */
    @Override
    public void onGetDataBack(MResponse response) {
        slView.setVisibility(View.VISIBLE);
        if (response.doesSuccess()) {
            //看图购详情
            currentPictureIndex = 1;
            getDetails(response.getData());
            onDataInitData();
            setUiData();

        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
            view_nodata_layer.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.GONE);
            slView.setVisibility(View.GONE);
        }
        dismissProgress();
    }

    /**
     * On success the detail is reloaded, so the like icon and count come from the server instead
     * of being changed locally.
     */
    @Override
    public void onDianZanBack(MResponse response) {
        dismissProgress();
        if (response.doesSuccess()) {
            mPresent.getPictureDetail(pictureDetailID);
        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
        }
    }

    /**
     * A successful delete sets doesDelete before leaving through onBackPressed, so the caller
     * receives delete set to true.
     */
    @Override
    public void onDelBack(MResponse response) {
        dismissProgress();
        if (response.doesSuccess()) {
            BaseToast.show(this, response.getBiz_msg());
            doesDelete = true;
            onBackPressed();
        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
        }
    }


    /**
     * Starts from an empty CPictureDetail, which stays in place if parsing throws; otherwise
     * mDetail becomes whatever fromJsonDate returns. The string must first parse as a JSON object
     * before it reaches the JSON helper.
     */
    private void getDetails(String json) {
        mDetail = new CPictureDetail();
        try {
            JSONObject dataJson = new JSONObject(json);
            mDetail = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), mDetail.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 before the first load, which keeps the counter, setUiData and the adapter's count
     * at zero.
     */
    private int getPicturesSize() {
        return mDetail == null ? 0 : mDetail.getImg().size();
    }

    private void onLeftBackClick() {
        onBackPressed();
    }

    /**
     * The related grid is fixed in size here, so paging and refresh requests do nothing.
     */
    @Override
    public void onGetMore(boolean left) {

    }

    @Override
    public void onGetRefresh(boolean left) {

    }

    /**
     * Like toggle for a related post in the grid. The new state is 1 unless the post is already
     * liked, in which case it is 0. The same list is read whichever side is reported.
     */
    @Override
    public void onLickClick(boolean doesLeft, int type, int position, int like) {
        int doesLike = 0;
        MPicturesItemBean bean = null;
        if (doesLeft) {
            //左边
            bean = mDetail.getOther_look_list().get(position);
            if (bean.getIs_like() != 1) {
                doesLike = 1;
            }
        } else {
            //右边
            bean = mDetail.getOther_look_list().get(position);
            if (bean.getIs_like() != 1) {
                doesLike = 1;
            }
        }
        // Updates the local list and grid at once. The request that follows sends status "1" for
        // like and "2" for unlike, and the observer does nothing with the answer or an error, so
        // the local change stays either way.
        onLikeResult(true, 2, position, doesLike);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", String.valueOf(bean.getId()));
        hashMap.put("status", (doesLike == 0) ? "2" : "1");
        TalkNetWork.getInstance().getPhpApi().DianZanKTG(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MResponse mResponseData) {

            }
        });
    }

    /**
     * Moves the cached point_number string by one toward the new state: for example, "41" becomes
     * "42" on like and "40" on unlike. It then stores the flag and lets the grid redraw that
     * position. Long.parseLong throws if the stored count is not numeric.
     */
    private void onLikeResult(boolean doesLeft, int type, int pos, int like) {
        long num = Long.parseLong(mDetail.getOther_look_list().get(pos).getPoint_number());
        mDetail.getOther_look_list().get(pos).setIs_like(like);
        mDetail.getOther_look_list().get(pos).setPoint_number((like == 1) ? String.valueOf(num + 1) : String.valueOf(num - 1));
        viewLeft.doLikeResult(mDetail.getOther_look_list(), pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resizes the pager to the selected image's ratio at full screen width, then updates the
     * counter.
     */
    @Override
    public void onPageSelected(int index) {

        int wid = ScreenUtil.getScreenWidth();
        CPicturesImage item = mDetail.getImg().get(index % mImageViews.length);
        int hei = (int) (wid / item.getWidth() * item.getHigh());
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(wid, hei));
        System.out.println("positon--" + index % mImageViews.length);
        System.out.println("wid--" + wid + "   hei" + hei);
        System.out.println("item wid--" + item.getWidth() + "   hei" + item.getHigh());

        // Converts the 0-based page to the 1-based counter; for example, page 2 shows as 3.
        currentPictureIndex = index + 1;
        setPicIndexChanged();
    }


    /**
     * Builds the share popup from the detail's share_config. Without a network it only shows a
     * warning and still opens the popup. Choices made in the popup come back through
     * clickPlatform.
     */
    private void shareWEIxin() {
        try {
            if (!com.calretix.library.utils.BaseComFunc.isNetworkAvailable(this)) {
                BaseToast.show(this, "网络连接异常，请检测网络");
            }
        } catch (Exception e) {
        }
        // ShareSDK is stopped before a new popup is created.
        ShareSDK.stopSDK(this);
        SharePopupWindow mSharePopWindow = new SharePopupWindow(this, this);
        mSharePopWindow.setPlatformListener(this);
        mSharePopWindow.setShareType(3);//分享看图购
        mSharePopWindow.setSelfDoing(true);
        mSharePopWindow.setAddMiaoXiuLong(true);
        mSharePopWindow.setAddMiaoXiuCopysrc(true);
        // The download entry is added only when the post has at least one image.
        if (mDetail.getImg() == null || mDetail.getImg().size() <= 0) {
            //没有
        } else {
            mSharePopWindow.setAddMiaoXiuDownLoad(true);
        }

        ShareModel model = new ShareModel();
        model.setImageUrl(mDetail.getShare_config().getImage());
        model.setText(mDetail.getShare_config().getDescription());
        model.setTitle(mDetail.getShare_config().getTitle());
        model.setUrl(mDetail.getShare_config().getUrl());


        mSharePopWindow.initShareParams(model);
        mSharePopWindow.showShareWindow();
        mSharePopWindow.showAtLocation(findViewById(R.id.root_view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles three entry indices. 11 copies the share URL, or shows a toast when the URL is
     * empty. 10 opens PicturesErWeiMaActivty with the whole detail as an extra. 9 saves every
     * image on a background thread after checking the network and that images exist. Other indices
     * do nothing here.
     */
    @Override
    public void clickPlatform(int index, String des) {

        if (index == 11) {//复制链接
            if (!com.calretix.library.utils.BaseComFunc.isNull(mDetail.getShare_config().getUrl())) {
                CommonUtil.copyTextToClipboard(this, mDetail.getShare_config().getUrl());
            } else {
                BaseToast.show(this, "链接为空");
            }
        } else if (index == 10) {//二维码
            Intent intent = new Intent();
            intent.setClass(this, PicturesErWeiMaActivty.class);
            intent.putExtra("KTGDetail", mDetail);
            startActivity(intent);
        } else if (index == 9) {//imgbg 下载图片
            if (!com.calretix.library.utils.BaseComFunc.isNetworkAvailable(this)) {
                BaseToast.show(this, "网络连接异常，请检测网络");
            } else {
                if (mDetail.getImg() == null || mDetail.getImg().size() <= 0) {
                    //必须有一张图
                } else {
                    new Thread(connectNet).start();
                }
            }
        }
    }

    /**
     * Opens a GET request with a 5-second connect timeout and returns the body stream only for
     * HTTP 200; any other status returns null. The caller closes the stream.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        } else {
            return null;
        }
    }

    /**
     * Runs off the main thread, so UI work goes through connectHanlder or runOnUiThread. Message 0
     * shows progress before the first download, and message 100 reports completion after the last
     * image is saved. Images are fetched and saved one at a time in list order. The first
     * exception stops the loop, closes progress and shows the network error toast, and images
     * saved before it stay in the gallery.
     */
    private Runnable connectNet = new Runnable() {
        public void run() {

            try {
                if (mDetail.getImg() != null && mDetail.getImg().size() > 0) {
                    //发送开始链接网络通知
                    connectHanlder.sendEmptyMessage(0);
                    for (CPicturesImage item : mDetail.getImg()) {
                        InputStream inputStream = getImageStream(item.getImg_url());
                        Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // A null from the save is turned into an exception so it takes the same
                        // failure path as a network error.
                        if (BaseComFunc.saveImageToGallery(PicturesDetailActivity.this, mBitmap) == null) {
                            throw new IOException("image not saved: " + item.getImg_url());
                        }
                    }
                    connectHanlder.sendEmptyMessage(100);
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        BaseToast.show(PicturesDetailActivity.this, "无法链接网络！");
                    }
                });
                e.printStackTrace();
            }
        }
    };

    /**
     * Always reports that no share is in progress.
     */
    @Override
    public boolean isShareing() {
        return false;
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it uses that
     * thread's looper and can touch the UI; connectNet posts its start and end messages here.
     */
    private Handler connectHanlder = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showProgress();
                BaseToast.show(PicturesDetailActivity.this, "正在下载图片，请稍后");
            } else if (msg.what == 100) {
                BaseToast.show(PicturesDetailActivity.this, "下载完成");
                dismissProgress();
            }
        }
    };


    /**
     * The pages are the prebuilt views in mImageViews. instantiateItem returns the view itself as
     * the page key, which is why isViewFromObject compares by identity. The modulo keeps each
     * position inside the array.
     */
    public class PictureDetailPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPicturesSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }

    /**********************
     * service
     ********************************************/

    Messenger mService = null;
    /**
     * True between onServiceConnected and either onServiceDisconnected or disBindUploadServer;
     * sayHello and disBindUploadServer branch on it.
     */
    boolean mBound;

    /**
     * On connect, the binder is wrapped in a Messenger and a status query is sent right away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM", "onServiceConnected");
            sayHello();
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM", "onServiceDisconnected");
        }
    };


    /**
     * Asks UploadService for its state with MSG_QUERY and sets mRecevierReplyMsg as replyTo, so
     * the answer reaches ReceiverReplyMsgHandler. When not bound, it binds instead, and the query
     * then goes out from onServiceConnected.
     */
    public void sayHello() {
        if (!mBound) {
            bindUploadSercer();
        } else {
            Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reply target handed to the service; its handler runs on the thread that creates the
     * activity.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Called from initView and from
     * sayHello while unbound.
     */
    private void bindUploadSercer() {
        LogUtil.d("DIM", "bindUploadSercer");
        bindService(new Intent(this, UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while bound and clears the flag, so a repeated call does nothing.
     */
    private void disBindUploadServer() {
        if (mBound) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBound = false;
        }
    }


    /**
     * Reads the service's reply bundle for MSG_QUERY: the sending status, the progress as a
     * fraction, the path, the result flag and the upload flags. Other message kinds go to the
     * default Handler.
     */
    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: reply = " + msg.getData().getString("reply"));
                    doesDoSending = msg.getData().getBoolean("status");
                    // Progress arrives as a fraction and is kept as a whole percentage; for
                    // example, 0.37 becomes 37.
                    sendingProgress = (int) (msg.getData().getDouble("progress") * 100);
                    path = msg.getData().getString("path", "");
                    // A true result means an upload finished. It shows the success toast, passes
                    // the uploaded item on, and reloads the detail once if the edit screen had
                    // been opened.
                    if (msg.getData().getBoolean("result")) {
                        doesDoSending = false;
                        BaseToast.showShort(PicturesDetailActivity.this, "1条看图购上传成功");
                        MPicturesItemBean item = (MPicturesItemBean) msg.getData().getSerializable("data");
                        onUploadSuccess(item, msg.getData().getBoolean("doesSendForModify"));
                        if (needReflush) {
                            // A delay of 0 still moves the reload to a later pass of the message
                            // loop, after this reply has been handled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    needReflush = false;
                                    mPresent.getPictureDetail(pictureDetailID);
                                    showProgress();
                                }
                            }, 0);
                        }
                    } else if (msg.getData().getBoolean("doesDoUpload")) {
                        // A failed upload shows the service's error text, or a default message
                        // when that text is empty.
                        if (!msg.getData().getBoolean("status")) {
                            String sendErrorMsg = msg.getData().getString("sendErrorMsg");
                            if (TextUtils.isEmpty(sendErrorMsg)) {
                                sendErrorMsg = "1条看图购上传失败";
                            }
                            BaseToast.showShort(PicturesDetailActivity.this, sendErrorMsg);
                            doesDoSending = false;
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Upload state copied from the latest service reply.
     */
    private boolean doesDoSending = false;
    private int sendingProgress;
    private String path = "";

    /**
     * Called after each successful upload reply with the uploaded item and whether it came from an
     * edit.
     */
    private void onUploadSuccess(MPicturesItemBean item, boolean doesModify) {

    }

    /**
     * Plays the floating heart from (x, y) only when the post is not yet liked and hides the layer
     * when the animation ends. For an already-liked post, the layer is just hidden.
     */
    private void doesNeedShowLike(boolean like, int x, int y) {
        if (!like) {//目前没有喜欢
            //弹出爱心动画
            likeBg.setVisibility(View.VISIBLE);
            likeBg.addHeadt(x, y, new HeartView.onAnimatorStatusListener() {
                @Override
                public void onAnimatorFinish() {
                    likeBg.setVisibility(View.GONE);
                }
            });
        } else {
            likeBg.setVisibility(View.GONE);
        }
    }

    /**
     * A RESULT_OK return from the comment editor (10087) or the comment list (10088) reloads the
     * detail, so the comment preview and counts are current.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10087 || requestCode == 10088) {
            if (resultCode == RESULT_OK) {
                mPresent.getPictureDetail(pictureDetailID);
                showProgress();
            }
        }
    }
}
