/*
 * Shows one user's list of show items, fetched page by page through PersonShowPresent, under a
 * collapsible header that describes the person. initView reads the user id, binds the views and
 * requests page 1. The presenter answers through onGetShowBack: the JSON goes into mShow and
 * mShowList (page 1 replaces them and rebuilds the header, later pages append), and once
 * personDetail exists the top bar is filled and the list is built, refreshed or swapped for an
 * empty view. The top bar fades as the app bar collapses, the header is hidden and frozen once
 * scrolled past, and back restores it. Likes and results from other screens patch items in
 * mShowList by position.
 */
package com.calretix.talk.v2.pictures.person_show;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowListPerson;
import com.calretix.talk.v2.model.person.MPersonDetail;
import com.calretix.talk.v2.model.person.MPersonDetailUser;
import com.calretix.talk.v2.model.person.MPersonDetailWeidian;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.common.ViewPersonDes;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewScrollListener;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonShowListActivity extends BaseActivity implements PersonShowContract.IPersonShowView, TypeUtils,
        ViewShowListListener {
    private PersonShowPresent mPicturePresent;
    private RelativeLayout showRelayout;
    private ViewShowList viewLeft;
    private List<MShowItemBean> mShowList;
    /**
     * View type passed both to the list view and to the presenter request.
     */
    private int LEFT_TYPE = 3;
    /**
     * Never reassigned in this class, so requests and list display always run; it is also handed
     * to the list view on each build or update.
     */
    private boolean doesShowLeft = true;
    private LinearLayout daohangLayout;
    private AppBarLayout mAppBarLayout;
    private LinearLayout headerLayout;//header
    /**
     * True while the header is hidden and its scroll flags are cleared; onBackPressed checks it to
     * restore the header instead of leaving.
     */
    private boolean isHideHeaderLayout = false;
    /**
     * Starts at 300 pixels and is replaced by the measured header height after the first layout
     * pass; both collapse checks compare against it.
     */
    private int headerHeight = 300;
    private ComProgressDialog mProgress;
    private ViewEmpty viewEmpty;
    private ViewPersonDes viewHeadPerson;
    private MPersonDetail personDetail;
    private MShowListPerson mShow;
    private KLMCircleImageView mTopHead;
    private KLMEduSohoIconTextView mTopbarMsg;
    private TextView mTopbarTitle;
    private KLMEduSohoIconTextView mTopbarBack;
    private RelativeLayout mTopLayout;
    private RelativeLayout mTopBgLayout;
    private TextView mTopbarBgTitle;
    private String personUserID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAppBarLayout();
    }

    /**
     * Fills the header with the person view and a 50-pixel grey spacer, measures the header once,
     * and ties the top bar's look to the app bar's offset.
     */
    private void initAppBarLayout() {
        viewHeadPerson = new ViewPersonDes(this, false);
        headerLayout.addView(viewHeadPerson);
        TextView tv = new TextView(this);
        tv.setBackgroundColor(getResources().getColor(R.color.klm_F5));
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        headerLayout.addView(tv);
        ViewTreeObserver vto2 = headerLayout.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is read only on the first layout pass.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = headerLayout.getHeight(); //获取高度
            }
        });
        LayoutTransition mTransition = new LayoutTransition();
        // The animator moves views from translationY 0 to 1 over the transition's default
        // appearing duration.
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout.setLayoutTransition(mTransition);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is zero or negative as the bar collapses, so its absolute value is
                // the collapsed distance.
                int callHeight = Math.abs(verticalOffset);
                // Once the whole header is collapsed, switch to the solid top bar with dark text
                // on white.
                if (callHeight >= headerHeight) {
                    showTopNormal(false);
                    isHideHeaderLayout = true;
                    mTopbarBgTitle.setTextColor(getResources().getColor(R.color.klm_333));
                    mTopbarTitle.setTextColor(getResources().getColor(R.color.klm_333));
                    mTopbarBack.setTextColor(getResources().getColor(R.color.klm_333));
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    // After 100 ms the header's scroll flags are cleared and it is removed from
                    // layout, so only the list scrolls from then on.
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
                    // Partway through the collapse, fade between the two title bars instead.
                    showTopByDistance(callHeight);
                }
            }
        });
    }

    /**
     * With no data yet this only requests page 1; otherwise it creates the list on first use or
     * pushes the new data into the existing one, then makes it visible.
     */
    private void showLeftView() {
        if (mShow == null) {
            getDataForNet(1);
        } else {
            if (viewLeft == null) {
                viewLeft = new ViewShowList<>(PersonShowListActivity.this, mShowList, LEFT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
                showRelayout.addView(viewLeft);
                // The list is locked at first so the app bar takes the scroll until the header is
                // hidden.
                setListCanScroll(false);
                viewLeft.setScrollListener(new PicturesViewScrollListener() {
                    @Override
                    public void onScrollDistance(int distance) {
                        // The flag stops this block from running again, and posting another
                        // delayed collapse, on every scroll event past the header.
                        if (distance > headerHeight && !isHideHeaderLayout) {
                            showTopNormal(false);
                            isHideHeaderLayout = true;
                            mTopbarBgTitle.setTextColor(getResources().getColor(R.color.klm_333));
                            mTopbarTitle.setTextColor(getResources().getColor(R.color.klm_333));
                            mTopbarBack.setTextColor(getResources().getColor(R.color.klm_333));
                            mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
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
                    public void onScroll(int newState, int dy) {

                    }
                });
            } else {
                viewLeft.setDataChanged(mShowList, LEFT_TYPE, doesShowLeft, false, doesCanAddMore());
            }
            viewLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while nothing has loaded or the current page differs from page_count. For example, page
     * 2 of 5 gives true and page 5 of 5 gives false, which ends load-more.
     */
    private boolean doesCanAddMore() {
        return mShow == null || mShow.getPage() != mShow.getPage_count();
    }

    /**
     * Does nothing unless a ViewEmpty was created first. The list container is made INVISIBLE, so
     * it keeps its place in the layout.
     */
    public void showEmptyView() {
        if (viewEmpty != null) {
            daohangLayout.addView(viewEmpty);
            showRelayout.setVisibility(View.INVISIBLE);
            daohangLayout.setVisibility(View.VISIBLE);
        }
    }

    public void removeEmptyView() {
        if (viewEmpty != null) {
            daohangLayout.removeView(viewEmpty);
            // Dropping the reference means a later empty result creates a new ViewEmpty.
            viewEmpty = null;
        }
        showRelayout.setVisibility(View.VISIBLE);
    }


    private int getCurrentViewType() {
        return LEFT_TYPE;
    }

    /**
     * count is the page number, starting at 1. The progress dialog is shown either way and is
     * dismissed by onDataBack or on a failed response.
     */
    private void getDataForNet(int count) {
        if (doesShowLeft) {
            mPicturePresent.getPersonShow(doesShowLeft, getCurrentViewType(), count, personUserID);
        }
        showProgress();
    }

    /**
     * Clearing the presenter's subscriptions stops responses from reaching this activity after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // A missing or empty user id shows an error toast and finishes the activity.
        personUserID = getIntent().getStringExtra("user_id");
        if (TextUtils.isEmpty(personUserID)) {
            BaseToast.showBaseErrorShort(this);
            finish();
        }
        mPicturePresent = new PersonShowPresent(this);
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.new_mypictures_appbar);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header_layout);
        mTopLayout = (RelativeLayout) findViewById(R.id.new_mypictures_topbar);
        mTopBgLayout = (RelativeLayout) findViewById(R.id.new_mypictures_topbar_bg);
        mTopHead = (KLMCircleImageView) findViewById(R.id.new_mypictures_topbar_bg_head);
        mTopbarBgTitle = (TextView) findViewById(R.id.new_mypictures_topbar_bg_title);
        mTopbarMsg = (KLMEduSohoIconTextView) findViewById(R.id.new_mypictures_topbar_msg);
        mTopbarTitle = (TextView) findViewById(R.id.new_mypictures_topbar_title);
        mTopbarBack = (KLMEduSohoIconTextView) findViewById(R.id.new_mypictures_topbar_back);
        mTopbarMsg.setVisibility(View.INVISIBLE);
        // The top bar colours depend on the app variant: dark text on white, or white text on the
        // com_bg_mm colour.
        if (AppInitData.getInstance().doesKLMApp()) {
            mTopbarBgTitle.setTextColor(getResources().getColor(R.color.klm_333));
            mTopbarTitle.setTextColor(getResources().getColor(R.color.klm_333));
            mTopbarBack.setTextColor(getResources().getColor(R.color.klm_333));
            mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            mTopbarBgTitle.setTextColor(getResources().getColor(R.color.white));
            mTopbarTitle.setTextColor(getResources().getColor(R.color.white));
            mTopbarBack.setTextColor(getResources().getColor(R.color.white));
            mTopLayout.setBackgroundColor(getResources().getColor(R.color.com_bg_mm));
        }
        getDataForNet(1);
        showProgress(); // progress 关闭由每页请求接口完成后关闭
    }

    @Override
    public void doLike(MResponseData mResponse, int position) {

    }

    /**
     * A valid response is parsed, and the view is built only when onDataBack confirms the header
     * data is present. A failed response shows its status message and closes the progress dialog.
     */
    private void onGetDataBack(MResponseData mResponse, boolean doesleft, int type, int count) {
        if (CommonUtilJson.ValidateResult(mResponse)) {
            initDataBack(doesleft, mResponse.getData(), type);
            if (onDataBack()) {
                showView();
            }
        } else {
            BaseToast.showBaseErrorShortByDex(PersonShowListActivity.this, mResponse.getStatus().getMsg());
            dismissProgress();
        }
    }

    /**
     * Builds or updates the list and stops its refresh and load-more indicators. It then removes
     * any empty view and shows a new one when the merged list is empty.
     */
    private void showView() {
        if (doesShowLeft) {
            showLeftView();
        }
        if (doesShowLeft) {
            viewLeft.refreshViewEnd();
        }
        if (doesShowLeft) {
            viewLeft.loadViewEnd();
        }
        removeEmptyView();
        if (mShowList == null || mShowList.size() == 0) {
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                viewEmpty.setShowDes("主人很懒，还没留下内容", "");
            }
            showEmptyView();
        }
    }

    /**
     * Only the data string is used; doesleft and type are ignored.
     */
    private void initDataBack(boolean doesleft, String data, int type) {
        getMShow(data);
    }

    @Override
    public void onGetShowBack(MResponseData mResponse, boolean doesleft, int type, int count) {
        onGetDataBack(mResponse, doesleft, type, count);
    }

    /**
     * The string is parsed by JSONObject before conversion, so malformed data throws here and is
     * only printed, leaving earlier state as it was. mShow is set before the page check, so it
     * always holds the latest page's fields.
     */
    private void getMShow(String result) {
        MShowListPerson showList = new MShowListPerson();
        try {
            JSONObject json = new JSONObject(result);
            showList = JsonFuncMgr.getInstance().fromJsonDate(json.toString(), showList.getClass());
            mShow = showList;
            // Page 1 or lower replaces the list and rebuilds the header model from the response's
            // top-level fields. For example, a refresh to page 1 drops earlier pages, and page 2
            // appends to them.
            if (showList.getPage() <= 1) {
                mShowList = showList.getMaterial();

                personDetail = new MPersonDetail();
                // The evaluation flag is fixed at 0 for this header.
                personDetail.setIs_evaluation(0);
                personDetail.setPopularity(mShow.getImpression());
                MPersonDetailUser userInfo = new MPersonDetailUser();
                userInfo.setNick_name(mShow.getName());
                userInfo.setUser_big_face(mShow.getUser_pic());
                userInfo.setUser_id(mShow.getUser_id());
                personDetail.setUser_info(userInfo);
                MPersonDetailWeidian weidian = new MPersonDetailWeidian();
                weidian.setWeidian_type(mShow.getWeidian_type());
                personDetail.setWeidian_info(weidian);
                viewHeadPerson.setPersonInfo(personDetail);
            } else {
                mShowList.addAll(showList.getMaterial());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true once a person detail exists, and also mShow while doesShowLeft is set. It then
     * fills the title with the nickname plus a fixed suffix, sets the back icon and avatar, and
     * closes the progress dialog.
     */
    private boolean onDataBack() {
        boolean back = false;
        if (personDetail != null) {
            if (!doesShowLeft || mShow != null) {
                back = true;
            }
        }
        if (back) {
            daohangLayout.setVisibility(View.GONE);
            mTopbarTitle.setText(personDetail.getUser_info().getNick_name() + "的喵秀");
            mTopbarBack.setText(getResources().getString(R.string.icon_back));
            mTopbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mTopHead.setImageUrl(PersonShowListActivity.this, personDetail.getUser_info().getUser_big_face());
            mTopbarBgTitle.setText(personDetail.getUser_info().getNick_name());
            dismissProgress();
        }
        return back;
    }

    /**
     * Needs mShow from an earlier page to compute the next page number.
     */
    @Override
    public void onGetMore(boolean left) {
        // Requests the page after the last one loaded, e.g. page 3 after page 2.
        getDataForNet(mShow.getPage() + 1);
    }

    /**
     * Page 1 replaces the current list in getMShow.
     */
    @Override
    public void onGetRefresh(boolean left) {
        getDataForNet(1);
    }

    /**
     * One dialog is created lazily and reused for every request.
     */
    private void showProgress() {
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
     * Does nothing before the list view exists.
     */
    private void setListCanScroll(boolean doesCan) {
        if (viewLeft != null) {
            viewLeft.setDoesCanScroll(doesCan);
        }
    }

    /**
     * While the header is hidden, back restores it instead of leaving. The list is locked and
     * scrolled to the top, and the top bar returns to white text on com_bg_mm.
     */
    @Override
    public void onBackPressed() {
        if (isHideHeaderLayout) {
            isHideHeaderLayout = false;
            showTopNormal(true);
            setListCanScroll(false);
            headerLayout.setVisibility(View.VISIBLE);
            if (viewLeft != null) {
                viewLeft.scrollToTop();
            }
            mTopbarBgTitle.setTextColor(getResources().getColor(R.color.white));
            mTopbarTitle.setTextColor(getResources().getColor(R.color.white));
            mTopbarBack.setTextColor(getResources().getColor(R.color.white));
            mTopLayout.setBackgroundColor(getResources().getColor(R.color.com_bg_mm));
            // After 300 ms, restoring SCROLL and EXIT_UNTIL_COLLAPSED lets the app bar collapse
            // the header again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                    mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    headerLayout.setLayoutParams(mParams);
                }
            }, 300);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * true shows the plain title and hides the background bar; false does the reverse. The alphas
     * are set to 0 or 1 to match, so the next fade starts from a known state.
     */
    private void showTopNormal(boolean doesNormal) {
        if (doesNormal) {
            mTopbarTitle.setVisibility(View.VISIBLE);
            mTopBgLayout.setVisibility(View.GONE);
        } else {
            mTopbarTitle.setVisibility(View.GONE);
            mTopBgLayout.setVisibility(View.VISIBLE);
        }
        mTopBgLayout.setAlpha(doesNormal ? 0 : 1);
        mTopbarTitle.setAlpha(doesNormal ? 1 : 0);
    }

    /**
     * Fades the background bar in and the plain title out in proportion to the collapsed distance.
     * For example, with headerHeight 400, distance 200 gives a = 0.5 for both, and distance 30
     * gives 0.075, which is clamped to 0. Distance 0, or any distance beyond headerHeight, leaves
     * the bars as they are.
     */
    private void showTopByDistance(int distance) {
        if (distance == 0) {
            return;
        }
        if (distance <= headerHeight) {
            float a = (1.0f) * distance / headerHeight;
            if (a < 0.1) {
                a = 0f;
            }
            LogUtil.d("APP", "distance = " + distance + ",," + "a = " + a);
            mTopBgLayout.setAlpha(a);
            mTopbarTitle.setAlpha(1 - a);
            mTopbarTitle.setVisibility(View.VISIBLE);
            mTopBgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the item's like state and count locally before sending the request. For example,
     * have_praise 1 becomes 0 and sends praise_type "2". The reply and any error are ignored, so
     * the local change stays either way.
     */
    @Override
    public void onLickClick(boolean doesleft, int type, int position, int doesLike) {
        MShowItemBean mShowItemBean = mShowList.get(position);
        int mDoesLike = mShowItemBean.getHave_praise() == 1 ? 0 : 1;
        onLikeResult(doesShowLeft, 3, position, mDoesLike);
        HashMap<String, String> param = new HashMap<>();
        param.put("material_id", mShowItemBean.getMaterial_id());
        param.put("param", "praise");
        param.put("user_id", LoginHelper.getInstance().getmKLMUserId());
        param.put("praise_type", mDoesLike == 0 ? "2" : "1");
        TalkNetWork.getInstance().getMiaoMiApi().dianZan(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponseData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MResponseData mResponse) {

            }
        });
    }

    /**
     * praise_times must parse as a long, or this throws. For example, "12" becomes "13" on a like
     * and "11" on an unlike.
     */
    private void onLikeResult(boolean doesleft, int type, int position, int doesLike) {
        long likeNum = Long.parseLong(mShowList.get(position).getPraise_times());
        mShowList.get(position).setHave_praise(doesLike);
        mShowList.get(position).setPraise_times(doesLike == 1 ? String.valueOf(likeNum + 1) : String.valueOf(likeNum - 1));
        viewLeft.doLikeResult(mShowList, position);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10088, pos -1 means no item. "delete" removes the item at pos;
        // otherwise the like state, like count and comment count are copied back when any of them
        // differ.
        if (requestCode == 10088) {
            if (data != null) {
                boolean doesDelete = data.getBooleanExtra("delete", false);
                int like = data.getIntExtra("like", 0);
                int pos = data.getIntExtra("pos", -1);
                String likeNum = data.getStringExtra("likenum");
                String commitNUm = data.getStringExtra("commitnum");
                if (pos != -1) {
                    if (doesDelete) {
                        mShowList.remove(pos);
                        viewLeft.setDataRemoved(mShowList, pos);
                    } else {
                        // When pos is set and delete is false, the likenum and commitnum extras
                        // must be present, because equals is called on them.
                        if (like != mShowList.get(pos).getHave_praise()
                                || !likeNum.equals(mShowList.get(pos).getPraise_times())
                                || !commitNUm.equals(mShowList.get(pos).getComment_times())) {
                            mShowList.get(pos).setHave_praise(like);
                            mShowList.get(pos).setPraise_times(likeNum);
                            mShowList.get(pos).setComment_times(commitNUm);
                            viewLeft.doLikeResult(mShowList, pos);
                        }

                    }
                }
            }
        } else if (requestCode == 10087) {
            // For request code 10087, a successful result adds one to the item's comment count;
            // for example, "4" becomes "5".
            if (data != null) {
                boolean success = data.getBooleanExtra("success", false);
                int pos = data.getIntExtra("pos", -1);
                if (pos != -1) {
                    if (success) {
                        mShowList.get(pos).setComment_times(String.valueOf(Long.parseLong(mShowList.get(pos).getComment_times()) + 1));
                        viewLeft.doLikeResult(mShowList, pos);
                    }
                }
            }
        }
    }
}
