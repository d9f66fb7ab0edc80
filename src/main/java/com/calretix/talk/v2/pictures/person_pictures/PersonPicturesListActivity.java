/*
 * Shows one user's profile header above two tabbed, paged lists: a show list on the left tab and a
 * pictures list on the right. All data is fetched through PersonPicturesPresent for the user_id
 * passed in the Intent. The presenter's callbacks parse JSON into mShow/mShowList,
 * mPicture/mPicturesList and personDetail, and onDataBack lets showView run only once the profile
 * and the current tab's page are both present. Scrolling past the measured header height hides the
 * header and unlocks list scrolling, and back restores it. Likes change items locally before a
 * request is sent, and results from other screens patch single items.
 */
package com.calretix.talk.v2.pictures.person_pictures;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MPicyuresList;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowList;
import com.calretix.talk.v2.model.person.MPersonDetail;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.common.ViewPersonDes;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.common.ViewTag;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewScrollListener;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's view and as the listener that each ViewShowList calls for like,
 * load-more and refresh events.
 */
public class PersonPicturesListActivity extends BaseActivity implements PersonPicturesContract.IPersonPicturesView, TypeUtils, ViewShowListListener {

    private LinearLayout daohangLayout;//tab 栏
    private RelativeLayout showRelayout;//内容区
    private ViewEmpty viewEmpty;
    private ViewPersonDes viewHeadPerson;
    private ViewShowList viewLeft;//貓秀列表
    private ViewShowList viewRight;//图购列表
    /**
     * Type codes passed to ViewShowList and the presenter. onLickClick treats 2 as the pictures
     * list and any other value as the show list.
     */
    private int LEFT_TYPE = 3;
    private int RIGHT_TYPE = 2;
    /**
     * True while the left (show) tab is active. It selects the list, paging object and request
     * used by every tab-dependent method.
     */
    private boolean doesShowLeft = true;
    private PersonPicturesPresent mPicturePresent;
    private ComProgressDialog mProgress;

    private RelativeLayout mTopLayout;
    private RelativeLayout mTopBgLayout;
    private KLMCircleImageView mTopHead;
    private TextView mTopbarTitle;
    private TextView mTopbarBgTitle;
    private KLMEduSohoIconTextView mTopbarBack;
    private KLMEduSohoIconTextView mTopbarMsg;
    private ViewTag viewHeadTagEx;
    /**
     * Read once from the "user_id" extra and sent with every profile and list request.
     */
    private String personUserID;
    private MPersonDetail personDetail;
    /**
     * Latest parsed page of the show list. It stays null until the first successful parse, and
     * that null is what makes showLeftView fetch instead of draw.
     */
    private MShowList mShow;//貓秀
    private List<MShowItemBean> mShowList;
    private List<MPicturesItemBean> mPicturesList;
    /**
     * Latest parsed page of the pictures list. Like mShow, null means the right tab has no data
     * yet.
     */
    private MPicyuresList mPicture;//图购
    private AppBarLayout mAppBarLayout;
    private CoordinatorLayout coorLayout;
    private LinearLayout headerLayout;
    /**
     * Set when the header has been collapsed and set GONE. It stops the list scroll listeners from
     * running the hide sequence again, and it makes back restore the header instead of leaving.
     */
    private boolean isHideHeaderLayout = false;
    /**
     * Fallback of 300 px until the layout listener in initAppBarLayout measures the real header.
     * The hide threshold and the alpha fading both divide or compare by it.
     */
    private int headerHeight = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses headerLayout and mAppBarLayout, which initView binds, so those must be set before
        // this runs.
        initAppBarLayout();
    }

    private void initAppBarLayout() {
        // The profile view goes first in the header, followed by a 50 px grey spacer.
        viewHeadPerson = new ViewPersonDes(this, false);
        headerLayout.addView(viewHeadPerson);
        TextView view = new TextView(this);
        view.setBackgroundColor(getResources().getColor(R.color.klm_F5));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        headerLayout.addView(view);
        // The real height is known only after layout. The listener removes itself on its first
        // call, so headerHeight is measured once and later size changes are not picked up.
        ViewTreeObserver vto = headerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = headerLayout.getHeight();
            }
        });
        //添加改变的动画效果
        LayoutTransition mTransition = new LayoutTransition();
        // Children appearing in the app bar animate translationY from 0 to 1 over the transition's
        // default APPEARING duration. LayoutTransition supplies each added child as the target, so
        // null is passed here.
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", new float[]{0, 1}).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout.setLayoutTransition(mTransition);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and grows negative as the bar collapses, so
                // its absolute value is the collapsed distance in pixels.
                i = Math.abs(i);
                // Once collapsed by the full header height, the compact top bar is shown. Below
                // that the two bars cross-fade through showTopByDistance.
                if (i >= headerHeight) {
                    showTopNormal(false);
                    isHideHeaderLayout = true;
                    // After 100 ms the header's scroll flags are cleared so it no longer collapses
                    // with scrolling. It is then set GONE and list scrolling is unlocked, which
                    // hands scrolling over to the lists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                            mParams.setScrollFlags(0);
                            headerLayout.setLayoutParams(mParams);
                            headerLayout.setVisibility(View.GONE);
                            setListCanScroll(true);
                        }
                    }, 100);
                } else {
                    showTopByDistance(i);
                }
            }
        });
    }

    /**
     * Decides whether the active tab's list may offer load-more. The result is true when no page
     * has been parsed yet, or when the current page differs from the last page. For example, page
     * 2 of 5 gives true and page 5 of 5 gives false.
     */
    private boolean doesCanAddMore() {
        boolean doesCan = false;
        if (doesShowLeft) {
            if (mShow != null) {
                if (mShow.getPage() != mShow.getPage_count()) {
                    doesCan = true;
                }
            } else {
                doesCan = true;
            }
        } else {
            if (mPicture != null) {
                if (mPicture.getPage() != mPicture.getTotal_page()) {
                    doesCan = true;
                }
            } else {
                doesCan = true;
            }
        }
        return doesCan;
    }

    //貓秀 tab
    private void showLeftView() {
        // Without parsed data the first page is requested instead. When the response arrives,
        // onDataBack calls showView again, which comes back here with mShow set.
        if (mShow == null) {
            getDataForNet(1);
            return;
        }
        // The list view is built once. Later calls hand it the current list and paging state.
        if (viewLeft == null) {
            viewLeft = new ViewShowList(this, mShowList, LEFT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
            viewLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            showRelayout.addView(viewLeft);
            // A new list starts locked because the header is still showing. Only the hide sequence
            // unlocks it.
            setListCanScroll(false);
            viewLeft.setScrollListener(new PicturesViewScrollListener() {
                @Override
                public void onScrollDistance(int pos) {
                    // pos is the list's scrolled distance. Past the header height the same hide
                    // sequence as the app-bar listener runs, and isHideHeaderLayout makes it run
                    // once per hidden state.
                    if (pos > headerHeight && !isHideHeaderLayout) {
                        showTopNormal(false);
                        isHideHeaderLayout = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                                mParams.setScrollFlags(0);
                                headerLayout.setLayoutParams(mParams);
                                headerLayout.setVisibility(View.GONE);
                                setListCanScroll(true);
                            }
                        }, 100);
                    }
                }

                @Override
                public void onScroll(int position, int distance) {

                }
            });
        } else {
            viewLeft.setDataChanged(mShowList, LEFT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
        // Shows this list and hides the other one if it exists, so only one tab's list is visible
        // at a time.
        viewLeft.setVisibility(View.VISIBLE);
        showRelayout.setVisibility(View.VISIBLE);
        if (viewRight != null) {
            viewRight.setVisibility(View.GONE);
        }
        // Any previous empty view is detached and dropped first. A fresh one is built and attached
        // only if this tab has no items.
        removeEmptyView();
        if (mShowList == null || mShowList.size() == 0) {
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                // The placeholder text tells the user that this person has not posted any content
                // yet.
                viewEmpty.setShowDes("主人很懒，还没留下内容", "");
            }
            showEmptyView();
        }
    }

    //图购 tab
    private void showRightView() {
        // Mirrors showLeftView for the pictures tab, using mPicture, mPicturesList and RIGHT_TYPE.
        // A null mPicture triggers a first-page request and returns.
        if (mPicture == null) {
            getDataForNet(1);
            return;
        }

        if (viewRight == null) {
            viewRight = new ViewShowList(this, mPicturesList, RIGHT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
            showRelayout.addView(viewRight);
            viewRight.setScrollListener(new PicturesViewScrollListener() {
                @Override
                public void onScrollDistance(int pos) {
                    if (pos > headerHeight && !isHideHeaderLayout) {
                        showTopNormal(false);
                        isHideHeaderLayout = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                                mParams.setScrollFlags(0);
                                headerLayout.setLayoutParams(mParams);
                                headerLayout.setVisibility(View.GONE);
                                setListCanScroll(true);
                            }
                        }, 100);
                    }
                }

                @Override
                public void onScroll(int position, int distance) {

                }
            });
        } else {
            viewRight.setDataChanged(mPicturesList, RIGHT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
        viewRight.setVisibility(View.VISIBLE);
        showRelayout.setVisibility(View.VISIBLE);
        if (viewLeft != null) {
            viewLeft.setVisibility(View.GONE);
        }
        removeEmptyView();
        if (mPicturesList == null || mPicturesList.size() == 0) {
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                viewEmpty.setShowDes("主人很懒，还没留下内容", "");
            }
            showEmptyView();
        }
    }

    /**
     * Maps the active tab to its type code: 3 for the left tab and 2 for the right.
     */
    private int getCurrentViewType() {
        //貓秀
        int viewType;
        if (doesShowLeft) {
            viewType = LEFT_TYPE;
        } else {
            viewType = RIGHT_TYPE;
        }
        return viewType;
    }

    /**
     * type 为页码
     * 1-刷新
     * 之后的页-加载更多
     */
    private void getDataForNet(int type) {
        // The active tab picks between the show and pictures requests. The progress dialog opened
        // here closes in onDataBack on success, or on a failed response.
        if (doesShowLeft) {
            mPicturePresent.getPersonShow(doesShowLeft, getCurrentViewType(), type, personUserID);
        } else {
            mPicturePresent.getPersonPictures(doesShowLeft, getCurrentViewType(), type, personUserID);
        }
        showProgress();
    }

    private void getPersonInfo() {
        // Only starts the request. The result arrives in onGetDetailBack, which shares the
        // onDataBack gate with the list callbacks.
        mPicturePresent.getPersonDetail(personUserID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the presenter.
        if (mPicturePresent != null) {
            mPicturePresent.unSubscribe();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_new;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        personUserID = getIntent().getStringExtra("user_id");
        // An absent or empty extra shows an error toast and finishes the activity.
        if (TextUtils.isEmpty(personUserID)) {
            BaseToast.showBaseErrorShort(this);
            finish();
        }
        mPicturePresent = new PersonPicturesPresent(this);
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.new_mypictures_appbar);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header_layout);
        coorLayout = (CoordinatorLayout) findViewById(R.id.new_mypictures_coorlayout);

        mTopLayout = (RelativeLayout) findViewById(R.id.new_mypictures_topbar);
        mTopBgLayout = (RelativeLayout) findViewById(R.id.new_mypictures_topbar_bg);
        mTopHead = (KLMCircleImageView) findViewById(R.id.new_mypictures_topbar_bg_head);
        mTopbarBgTitle = (TextView) findViewById(R.id.new_mypictures_topbar_bg_title);
        mTopbarTitle = (TextView) findViewById(R.id.new_mypictures_topbar_title);
        mTopbarBack = (KLMEduSohoIconTextView) findViewById(R.id.new_mypictures_topbar_back);
        mTopbarMsg = (KLMEduSohoIconTextView) findViewById(R.id.new_mypictures_topbar_msg);
        // The message icon opens the chat screen through BaseComFunc.
        mTopbarMsg.setOnClickListener(v -> gotoMsg());
        // The first page of the default left tab and the profile are requested together. Nothing
        // is drawn until onDataBack sees both.
        getDataForNet(1);
        getPersonInfo();
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 需要时刷新个人信息
        if (RunTimeData.getInstance().isDoesRefreshPersonHome()) {
            getPersonInfo();
            RunTimeData.getInstance().setDoesRefreshPersonHome(false);
        }
    }

    private void gotoMsg() {
        BaseComFunc.intoChat(this);
    }

    @Override
    public void doLike(MResponse mResponse, int pos) {
    }

    @Override
    public void onGetPictureBack(MResponse mResponse, boolean doesShowLeft, int type, int refresh) {
        // Pictures and show responses both go through onGetDataBack. The tab flag passed back
        // chooses the parser.
        onGetDataBack(mResponse, doesShowLeft, type, refresh);
    }

    @Override
    public void onLickClick(boolean doesLeft, int type, int pos, int likeNum) {
        // Type 2 is the pictures list, and any other type the show list. The like state flips
        // locally first (1 becomes 0, 0 becomes 1) and the count moves before the request is sent.
        // The observers do nothing with the response or with an error.
        if (type == 2) {
            MPicturesItemBean goods = mPicturesList.get(pos);
            int doesLike = goods.getIs_like() == 1 ? 0 : 1;
            onLikeResult(doesShowLeft, 2, pos, doesLike);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(goods.getId()));
            // status is "1" for a new like and "2" for removing one.
            params.put("status", doesLike == 0 ? "2" : "1");
            TalkNetWork.getInstance().getPhpApi().DianZanKTG(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MResponse>() {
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
        } else {
            MShowItemBean show = mShowList.get(pos);
            int doesLike = show.getHave_praise() == 1 ? 0 : 1;
            onLikeResult(doesShowLeft, 3, pos, doesLike);
            // The show-list like goes to one of two endpoints depending on the AppInitData check,
            // and each endpoint uses its own parameter names.
            if (AppInitData.getInstance().doesKLMApp()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", show.getMaterial_id());
                params.put("status", doesLike == 0 ? "2" : "1");
                TalkNetWork.getInstance().getPhpApi().dianZanKLM(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<MResponse>() {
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
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("material_id", show.getMaterial_id());
                params.put("param", "praise");
                // This endpoint also needs the logged-in user's id from LoginHelper, and it
                // carries the status as praise_type.
                params.put("user_id", LoginHelper.getInstance().getmKLMUserId());
                params.put("praise_type", doesLike == 0 ? "2" : "1");
                TalkNetWork.getInstance().getMiaoMiApi().dianZan(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<MResponseData>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(MResponseData response) {
                            }
                        });
            }

        }
    }

    /**
     * Applies a like toggle to item pos, where i is the new state. The count string is parsed and
     * moved by one: "12" with i=1 becomes "13", and with i=0 becomes "11". doesLeft picks the show
     * list (praise fields) or the pictures list (point fields), and the matching list view then
     * redraws that row.
     */
    private void onLikeResult(boolean doesLeft, int type, int pos, int i) {
        if (!doesLeft) {
            long likeNum = Long.parseLong(mPicturesList.get(pos).getPoint_number());
            mPicturesList.get(pos).setIs_like(i);
            mPicturesList.get(pos).setPoint_number(i == 1 ? String.valueOf(likeNum + 1) : String.valueOf(likeNum - 1));
            viewRight.doLikeResult(mPicturesList, pos);
        } else {
            long likeNum = Long.parseLong(mShowList.get(pos).getPraise_times());
            mShowList.get(pos).setHave_praise(i);
            mShowList.get(pos).setPraise_times(i == 1 ? String.valueOf(likeNum + 1) : String.valueOf(likeNum - 1));
            viewLeft.doLikeResult(mShowList, pos);
        }
    }

    @Override
    public void onGetShowBack(MResponse mResponse, boolean doesShow, int type, int refresh) {
        onGetDataBack(mResponse, doesShow, type, refresh);
    }

    private void onGetDataBack(MResponse mResponse, boolean doesShow, int type, int refresh) {
        // On success the data is parsed for the tab that made the request, and the screen is
        // redrawn if onDataBack allows it. On failure the server message is toasted and the
        // progress dialog closed.
        if (mResponse.doesSuccess()) {
            initDataBack(doesShow, mResponse.getData(), type);
            if (onDataBack()) {
                showView();
            }
        } else {
            BaseToast.showBaseErrorShortByDex(this, mResponse.getBiz_msg());
            dismissProgress();
        }
    }

    private void showView() {
        //貓秀
        if (doesShowLeft) {
            // Draws only the active tab.
            showLeftView();
        } else {
            showRightView();
        }
        // Both lists then end their refresh and load-more indicators, the hidden one included.
        if (viewLeft != null) {
            viewLeft.refreshViewEnd();
            viewLeft.loadViewEnd();
        }
        if (viewRight != null) {
            viewRight.refreshViewEnd();
            viewRight.loadViewEnd();
        }
    }

    private void initDataBack(boolean doesShow, String data, int type) {
        // Routes raw JSON to the parser for the tab that made the request.
        if (!doesShow) {
            //图购
            getPictures(data);
        } else {
            //貓秀
            getMShow(data);
        }
    }

    @Override
    public void onGetDetailBack(MResponse mResponse) {
        if (mResponse.doesSuccess()) {
            // personDetail is set to an empty object before parsing. If parsing throws, the
            // exception is printed and that empty object stays.
            personDetail = new MPersonDetail();
            try {
                JSONObject dataJson = new JSONObject(mResponse.getData());
                personDetail = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), personDetail.getClass());
                viewHeadPerson.setPersonInfo(personDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BaseToast.showBaseErrorShortByDex(this, mResponse.getBiz_msg());
            dismissProgress();
        }
        // Runs on both branches. onDataBack returns false while personDetail is still null.
        if (onDataBack()) {
            showView();
        }
    }

    /*
    图购
     */
    private void getPictures(String mResponse) {
        // Page 1 replaces the pictures list and later pages append to it. mPicture keeps the
        // latest page info for doesCanAddMore and onGetMore. If parsing throws, mPicture and the
        // list keep their previous values.
        MPicyuresList pictures = new MPicyuresList();
        try {
            JSONObject dataJson = new JSONObject(mResponse);
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            mPicture = pictures;
            if (pictures.getPage() == 1) {
                mPicturesList = pictures.getList();
            } else {
                mPicturesList.addAll(pictures.getList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    貓秀
     */
    private void getMShow(String mResponse) {
        MShowList pictures = new MShowList();
        try {
            JSONObject dataJson = new JSONObject(mResponse);
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            mShow = pictures;
            // On page 1 an existing list object is cleared and refilled rather than replaced, so
            // any holder of that reference sees the new items. Later pages append to it.
            if (pictures.getPage() == 1) {
                if (mShowList == null) {
                    mShowList = pictures.getMaterial();
                } else {
                    mShowList.clear();
                    mShowList.addAll(pictures.getMaterial());
                }
            } else {
                mShowList.addAll(pictures.getMaterial());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate for showView. It needs the profile plus the parsed page of the active tab: mShow for
     * left, mPicture for right.
     */
    private boolean onDataBack() {
        boolean doesOk = false;
        if (personDetail != null
                && (!doesShowLeft || mShow != null)
                && (doesShowLeft || mPicture != null)) {
            boolean doesMaozhu = false;
            // Only the type values "2" and "3" keep the left tab available.
            if (personDetail.getWeidian_info().getWeidian_type().equals("3") || personDetail.getWeidian_info().getWeidian_type().equals("2")) {
                doesMaozhu = true;
            }
            // The tab bar is built once. Tapping the other tab flips doesShowLeft and shows that
            // tab, which loads its first page if it has no data yet.
            if (viewHeadTagEx == null) {
                viewHeadTagEx = new ViewTag(this, new ViewTag.onTagViewListener() {
                    @Override
                    public void onTagCLick(boolean doesLeftT) {
                        if (doesShowLeft != doesLeftT) {
                            doesShowLeft = doesLeftT;
                            if (!doesShowLeft) {
                                showRightView();
                            } else {
                                showLeftView();
                            }
                        }
                    }
                }, true);
                viewHeadTagEx.setViewTagLeft("TA的喵秀");
                viewHeadTagEx.setViewTagRight("TA的看图购");
                daohangLayout.addView(viewHeadTagEx);
                daohangLayout.setVisibility(View.VISIBLE);
            }
            // If the left tab is active but not allowed, the tab bar is removed and the activity
            // switches to the right tab. showRightView then fetches pictures, and a later
            // onDataBack call takes the else branch, so this call returns false.
            if (doesShowLeft && !doesMaozhu) {
                viewHeadTagEx.setTagLeftVisiable(false);
                daohangLayout.removeView(viewHeadTagEx);
                doesShowLeft = false;
                showRightView();

            } else {
                // Fills both top bars from the profile and closes the progress dialog. This is the
                // only path that returns true.
                mTopbarTitle.setText(personDetail.getUser_info().getNick_name() + "的秀场");
                mTopbarBack.setText(getResources().getString(R.string.icon_back));
                mTopbarBack.setOnClickListener(v -> onBackPressed());
                mTopHead.setImageUrl(this, personDetail.getUser_info().getUser_big_face());
                mTopbarBgTitle.setText(personDetail.getUser_info().getNick_name());
                dismissProgress();
                doesOk = true;
            }
        }
        return doesOk;
    }

    @Override
    public void onGetMore(boolean left) {
        // Requests the page after the active tab's last parsed page; for example, page 2 becomes a
        // request for page 3.
        getDataForNet((doesShowLeft ? mShow.getPage() : mPicture.getPage()) + 1);
    }

    @Override
    public void onGetRefresh(boolean left) {
        // A pull-to-refresh reloads page 1, which the parsers treat as a replacement rather than
        // an append.
        getDataForNet(1);
    }

    private void showProgress() {
        // One dialog is created lazily and reused for every request.
        if (mProgress == null) {
            mProgress = new ComProgressDialog(this);
        }
        mProgress.showProgress();
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 头部布局显示时列表不可滑动，头部布局被隐藏后，滑动可用
     */
    private void setListCanScroll(boolean scroll) {
        if (viewLeft != null) {
            viewLeft.setDoesCanScroll(scroll);
        }
        if (viewRight != null) {
            viewRight.setDoesCanScroll(scroll);
        }
    }

    @Override
    public void onBackPressed() {
        // While the header is hidden, back restores it instead of leaving. The compact bar is
        // turned off, both lists are locked and scrolled to the top, and the header is made
        // visible again.
        if (isHideHeaderLayout) {
            isHideHeaderLayout = false;
            showTopNormal(true);
            setListCanScroll(false);
            headerLayout.setVisibility(View.VISIBLE);
            if (viewLeft != null) {
                viewLeft.scrollToTop();
            }
            if (viewRight != null) {
                viewRight.scrollToTop();
            }
            //延迟300ms，列表回到顶部后再恢复头部滚动
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                    // Puts back the collapse behaviour that the hide sequence cleared with
                    // setScrollFlags(0).
                    mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    headerLayout.setLayoutParams(mParams);
                }
            }, 300);
        } else {
            super.onBackPressed();
        }
    }

    private void showTopNormal(boolean isNormal) {
        // true shows the plain title bar and false the compact bar with avatar and name. The alpha
        // values are set to match, so a later fade starts from consistent values.
        if (isNormal) {
            mTopbarTitle.setVisibility(View.VISIBLE);
            mTopBgLayout.setVisibility(View.GONE);
            mTopBgLayout.setAlpha(0);
            mTopbarTitle.setAlpha(1);
        } else {
            mTopbarTitle.setVisibility(View.GONE);
            mTopBgLayout.setVisibility(View.VISIBLE);
            mTopBgLayout.setAlpha(1);
            mTopbarTitle.setAlpha(0);
        }
    }

    private void showTopByDistance(int distance) {
        // Fades the bars by collapsed distance. With headerHeight 300, distance 150 gives alpha
        // 0.5 for the compact bar and 0.5 for the title. Distance 20 gives about 0.067, which is
        // floored to 0. A distance of 0, or one beyond the header height, changes nothing.
        if (distance != 0 && distance <= headerHeight) {
            float alpha = (float) distance / headerHeight;
            if (alpha < 0.1) {
                alpha = 0;
            }
            LogUtil.d("APP", "distance = " + distance + ",,a = " + alpha);
            mTopBgLayout.setAlpha(alpha);
            mTopbarTitle.setAlpha((float) 1 - alpha);
            mTopbarTitle.setVisibility(View.VISIBLE);
            mTopBgLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10088 and 10089 return one item's changed state from another screen, for
        // the show list and the pictures list respectively. A pos of -1 means there is no item to
        // update.
        if (requestCode == 10088 && data != null) {
            boolean doesRemove = data.getBooleanExtra("delete", false);
            int doesLike = data.getIntExtra("like", 0);
            int doesPos = data.getIntExtra("pos", -1);
            String likeNum = data.getStringExtra("likenum");
            String commitNUm = data.getStringExtra("commitnum");
            if (doesPos != -1) {
                // A deletion removes the row. Otherwise the row is redrawn only if the like state
                // or a count differs from what the list holds.
                if (doesRemove) {
                    mShowList.remove(doesPos);
                    viewLeft.setDataRemoved(mShowList, doesPos);
                } else {
                    if (doesLike != mShowList.get(doesPos).getHave_praise()
                            || !likeNum.equals(mShowList.get(doesPos).getPraise_times()) || !commitNUm.equals(mShowList.get(doesPos).getComment_times())) {
                        mShowList.get(doesPos).setHave_praise(doesLike);
                        mShowList.get(doesPos).setPraise_times(likeNum);
                        mShowList.get(doesPos).setComment_times(commitNUm);
                        viewLeft.doLikeResult(mShowList, doesPos);
                    }
                }
            }
        } else if (requestCode == 10089 && data != null) {
            boolean doesRemove = data.getBooleanExtra("delete", false);
            int doesLike = data.getIntExtra("like", 0);
            int doesPos = data.getIntExtra("pos", -1);
            String likeNum = data.getStringExtra("likenum");
            if (doesPos != -1) {
                if (doesRemove) {
                    mPicturesList.remove(doesPos);
                    viewRight.setDataRemoved(mPicturesList, doesPos);
                } else {
                    if (doesLike != mPicturesList.get(doesPos).getIs_like()
                            || !likeNum.equals(mPicturesList.get(doesPos).getPoint_number())) {
                        mPicturesList.get(doesPos).setIs_like(doesLike);
                        mPicturesList.get(doesPos).setPoint_number(likeNum);
                        viewRight.doLikeResult(mPicturesList, doesPos);
                    }
                }
            }
        } else if (requestCode == 10087 && data != null) {
            // Code 10087 reports a successful comment. While the left tab is active, the show
            // item's comment count goes up by one, e.g. "4" becomes "5".
            boolean doesOk = data.getBooleanExtra("success", false);
            int doesPos = data.getIntExtra("pos", -1);
            if (doesPos != -1 && doesOk && doesShowLeft) {
                mShowList.get(doesPos).setComment_times(String.valueOf(Long.parseLong(mShowList.get(doesPos).getComment_times()) + 1));
                viewLeft.doLikeResult(mShowList, doesPos);
            }
        }
    }

    public void showEmptyView() {
        // The empty view is placed in the tab bar container while the list area is made invisible.
        // Nothing happens if no empty view has been built.
        if (viewEmpty != null) {
            daohangLayout.addView(viewEmpty);
            showRelayout.setVisibility(View.INVISIBLE);
        }
    }

    public void removeEmptyView() {
        // Drops the empty view so the next show call builds a new one. The list area is always
        // made visible again.
        if (viewEmpty != null) {
            daohangLayout.removeView(viewEmpty);
            viewEmpty = null;
        }
        showRelayout.setVisibility(View.VISIBLE);
    }
}
