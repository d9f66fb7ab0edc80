/*
 * Hosts two switchable feeds: a left picture list and a right show list, toggled by a two-button
 * header. Each fetch goes through getDataForNet to the presenter, and the reply comes back in
 * onGetDataBack. There it is parsed into mPicture or mShow and their item lists, then drawn by
 * showPicturesView or showShowiew, which build or update a ViewShowList. The doesShowLeft flag is
 * shared state that decides which side every fetch, refresh and like targets. The fragment also
 * binds to UploadService through a Messenger, asks for its status on connect and on each resume,
 * and reflects the reply in an upload banner on the left list.
 */
package com.calretix.talk.v2.show.show_klm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.greendao.UserShow;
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
import com.calretix.talk.v2.model.MShowListTweet;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.common.ViewSortView;
import com.calretix.talk.v2.pictures.common.ViewTag;
import com.calretix.talk.v2.pictures.mypicture.MyPicturesListActivity;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewScrollListener;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;
import com.calretix.talk.v2.upload.UploadService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view and as the list callback for both ViewShowList instances; the
 * callbacks are routed by doesShowLeft or by a type value of 2 or 3 to pick which list and data
 * set they touch.
 */
public class MShowFragment extends Fragment implements TypeUtils,ViewShowListListener,MShowFragmentContract.MShowFragmentView {

    private  Activity activity ;

    private View thisView;
    //头部标签按钮左
    private final int LEFT_TYPE = 2;
    /**
     * These type codes are sent to the presenter and to ViewShowList; getCurrentViewType picks
     * LEFT_TYPE while doesShowLeft is true and RIGHT_TYPE otherwise.
     */
    private final int RIGHT_TYPE = 3;
    /**
     * Its tag callback flips doesShowLeft and swaps which list is visible.
     */
    private ViewTag viewHeadTagEx;
    //viewShow -- 喵秀
    //viewPictures = 看图购
    private ViewShowList viewShow, viewPictures;
    //标记是否显示左侧看图购
    private boolean doesShowLeft = true , doesInVisiable = true;
    /**
     * Upload allowance taken from page 1 of picture data; while it is 0, the add action only
     * toasts canAddNumContent instead of opening the picker, and each successful upload lowers it
     * by one.
     */
    private int canAddNum ;
    private String canAddNumContent ;
    /**
     * Banner content from page 1 of picture data; it is reset to an empty title and a null list
     * when the server sends none, and drawn only while mPicture is on page 1.
     */
    private String tweet_title ;
    private List<MShowListTweet> tweet_list ;

    //网路访问框架
    private  MShowFragmentPresent mPresent ;
    //看图购
    private MPicyuresList mPicture;
    /**
     * Accumulated left items: replaced on page 1, appended on later pages, and prepended by new
     * uploads; every pos argument from the list callbacks indexes into this list.
     */
    private List<MPicturesItemBean> mPicturesList;
    //喵秀
    private MShowList mShow;
    /**
     * Accumulated right items: replaced on page 1 and appended on later pages; like, comment and
     * detail callbacks index into it by position.
     */
    private List<MShowItemBean> mShowList;
    /**
     * Both fields come only from page 1 of right-side data; showYindao uses doesShoper to pick its
     * prompt, and onYindaoClick opens open_shop_url.
     */
    private boolean doesShoper = false;
    private String open_shop_url ;

    //progress
    private ComProgressDialog mProgress, _progressDialog;

    //top
    private KLMTopBarView mTopBar ;
    private ImageButton myFab;
    private RelativeLayout daohangLayout , showRelayout ;
    /**
     * Sort key sent with every fetch; it is replaced by the sort view's choice and by the order
     * value handed back with each left-side reply.
     */
    private String order = "default";

    /**
     * Prompt strip for the right list; its text and tag are set by showYindao, and it is hidden
     * while the left list shows.
     */
    private KLMEduSohoIconTextView yindaoEdit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout; initUI looks the views up later from onActivityCreated, so
     * thisView must already exist by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.act_pictures_ex, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //网路访问框架
        mPresent = new MShowFragmentPresent(this);

        // initUI ends with a fetch through mPresent, so the presenter has to be created first.
        initUI();

        // Binding completes asynchronously; the first status query is sent from
        // onServiceConnected, not from here.
        bindUploadSercer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The unread marker is re-checked on every resume because the count can change while the
        // fragment is away.
        if (BaseComFunc.getTotlaUnReadCount() > 0) {
            mTopBar.setTopBarRightPoint();
        } else {
            mTopBar.setTopBarRightPointDismiss();
        }

        //notice server status
        sayHello();

        //需要时刷新看图购和喵秀
        doesNeedRefreshPictureView();
        // Each helper only acts for the side that is currently showing, so at most one of the two
        // fetches runs; the flag for the hidden side stays set until that side is shown.
        doesNeedRefreshShowView();

        //默认显示看图购
        if (!RunTimeData.getInstance().isDoesShowList()) {
            // When the shared isDoesShowList flag is false, the left list and the header's left
            // button are forced back into view; setting the flag to true afterwards makes this
            // happen once until the flag is cleared again.
            doesShowLeft = true;
            viewHeadTagEx.onInitButtonStatus(true);

            showPicturesView();

            RunTimeData.getInstance().setDoesShowList(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter's subscriptions are released before the upload service connection is
        // dropped.
        if (mPresent != null) {
            mPresent.unSubscribe();
        }

        disBindUploadServer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This dialog is separate from mProgress; it is created lazily on first use and then reused.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(getActivity());
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * Refetches page 1 only while the left side is showing and the shared flag is set, then clears
     * the flag. The true result lets showPicturesView stop early, because the reply reaches it
     * again through onGetDataBack.
     */
    private boolean doesNeedRefreshPictureView() {
        if (doesShowLeft && RunTimeData.getInstance().isDoesNeedRefreshPic()) {
            getDataForNet(1);

            RunTimeData.getInstance().setDoesNeedRefreshPic(false);

            return true;
        }
        return false;
    }

    /**
     * Mirrors the left-side check for the right side, using the shared isDoesNeedRefresh flag, and
     * returns true so showShowiew can stop and wait for the fresh page 1.
     */
    private boolean doesNeedRefreshShowView() {
        if (!doesShowLeft && RunTimeData.getInstance().isDoesNeedRefresh()) {
            getDataForNet(1);

            RunTimeData.getInstance().setDoesNeedRefresh(false);

            return true;
        }
        return false;
    }

    /**
     * With no current user id this opens the login screen by class name. Before the first page of
     * picture data arrives, canAddNum is still 0, so the picker cannot open yet. Otherwise the
     * picker allows up to nine items, with video and camera enabled and GIFs hidden.
     */
    private void onAddNewPictureClick() {
        if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(getActivity()).getCurrentUserID())) {
            Intent inten = new Intent();
            inten.setClassName(getActivity(), "com.calretix.thalassa.ui.person.Login");
            getActivity().startActivity(inten);
        } else {
            if (canAddNum == 0) {
                BaseToast.showShort(getActivity(), canAddNumContent);
            } else {

                FilePickerBuilder.getInstance().setMaxCount(9)
                        .enableVideoPicker(true)
                        .enableCameraSupport(true)
                        .showGifs(false)
                        .showFolderView(true)
                        .setPickerAlreadyData(null,null,null)
                        .setPickerType(2)
                        .enableOrientation(true)
                        .pickPhoto(getActivity());
            }
        }
    }

    /**
     * Looks up the views, wires the header and the top bar, and requests page 1 for the left side,
     * because doesShowLeft starts true.
     */
    private void initUI() {
        mTopBar = (KLMTopBarView) thisView.findViewById(R.id.new_mshow_topbar);
        daohangLayout = (RelativeLayout)thisView.findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) thisView.findViewById(R.id.new_mypictures_fragment);
        myFab = (ImageButton) thisView.findViewById(R.id.new_mypictures_fab);
        yindaoEdit = (KLMEduSohoIconTextView) thisView.findViewById(R.id.new_mypictures_yindao);
        yindaoEdit.setOnClickListener(view -> onYindaoClick());

        myFab.setOnClickListener(view -> onAddNewPictureClick());
        // The floating button stays hidden; adding is reached through the top bar's left icon,
        // which only the left side makes visible.
        myFab.setVisibility(View.GONE);

        viewHeadTagEx = new ViewTag(getActivity(), new ViewTag.onTagViewListener() {
            @Override
            public void onTagCLick(boolean left) {
                // Taps on the side that is already active are ignored, so tapping it again neither
                // refetches nor rebuilds.
                if (doesShowLeft != left) {
                    doesShowLeft = left;
                    if (doesShowLeft) {
                        showPicturesView();
                    } else{
                        showShowiew();
                    }
                }
            }
        } ,true);

        viewHeadTagEx.setViewTagLeft("看图购");
        viewHeadTagEx.setViewTagRight("喵秀");
        daohangLayout.addView(viewHeadTagEx);
        daohangLayout.setVisibility(View.VISIBLE);

        mTopBar.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        mTopBar.setTopBarTitle("秀场");
        mTopBar.setTopBarLeft(getActivity().getResources().getString(R.string.lib_icon_picture));
        mTopBar.setTopBarRightLeft(getActivity().getResources().getString(R.string.lib_icon_self_ex));
        // The left icon starts hidden; showPicturesView makes it visible whenever the left side is
        // selected.
        mTopBar.setTopBarLeftVisiable(false);
        if (BaseComFunc.getTotlaUnReadCount() > 0) {
            mTopBar.setTopBarRightPoint();
        } else {
            mTopBar.setTopBarRightPointDismiss();
        }
        mTopBar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onAddNewPictureClick() ;
            }

            @Override
            public void onRightClick() {
                BaseComFunc.intoChat(getActivity());
            }

            @Override
            public void onRightLeftClick() {
                // The right-left icon needs a user id: without one it opens login, and with one it
                // opens the user's own picture list.
                if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(getActivity()).getCurrentUserID())) {
                    Intent inten = new Intent();
                    inten.setClassName(getActivity(), "com.calretix.thalassa.ui.person.Login");
                    getActivity().startActivity(inten);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyPicturesListActivity.class);
                    getActivity().startActivity(intent);
                        }
                    }
        });

        // First fetch: doesShowLeft is still true and order is still "default", so this loads page
        // 1 of the left list.
        getDataForNet(1);
    }

    //显示喵秀
    private void showShowiew() {
        myFab.setVisibility(View.GONE);
        mTopBar.setTopBarLeftVisiable(false);

        // With no right-side data yet, this only fetches; onGetDataBack calls this method again
        // once the data is parsed, so the list is built on that second pass.
        if (mShow == null) {
            getDataForNet(1);
        } else {
            // If the shared refresh flag was set, a fresh page 1 has just been requested, so the
            // current data is not drawn.
            if (doesNeedRefreshShowView())
                return;

            // The list view is created and added to the container once; later passes push the
            // current items and paging state into the existing view.
            if (viewShow == null) {
                viewShow = new ViewShowList(getActivity(), mShowList,
                        RIGHT_TYPE, doesShowLeft, false ,this, doesCanAddMore(), 0);
                showRelayout.addView(viewShow);

                viewShow.setScrollListener(new PicturesViewScrollListener() {
                    @Override
                    public void onScrollDistance(int y) {

                    }

                    @Override
                    public void onScroll(int scrollX, int scrollY) {
                        // The prompt strip hides as soon as the list scrolls down and returns when
                        // it is back at the top.
                        if (scrollY > 0) {
                            yindaoEdit.setVisibility(View.GONE);
                        } else {
                            showYindao();
                        }
                    }
                });
            } else {
                viewShow.setDataChanged(mShowList, RIGHT_TYPE, doesShowLeft, false, doesCanAddMore());
            }
            // Both list views stay attached to showRelayout; only their visibility decides which
            // one is seen.
            viewShow.setVisibility(View.VISIBLE);
            if (viewPictures != null) {
                viewPictures.setVisibility(View.GONE);
            }

            showYindao();
        }
    }

    /**
     * More pages exist while the current page differs from the page count, and the answer is true
     * when no data has arrived yet. For example, page 2 of 5 gives true and page 5 of 5 gives
     * false. The right side compares against getPage_count and the left against getTotal_page.
     */
    private boolean doesCanAddMore() {
        boolean doesCandAddMore = false;
        if (!doesShowLeft) {
            if (mShow == null) {
                doesCandAddMore = true;
            } else {
                if (mShow.getPage() != mShow.getPage_count()) {
                    doesCandAddMore = true;
                } else {
                    doesCandAddMore = false;
                }
            }
        } else {
            if (mPicture == null) {
                doesCandAddMore = true;
            } else {
                if (mPicture.getPage() != mPicture.getTotal_page()) {
                    doesCandAddMore = true;
                } else {
                    doesCandAddMore =  false;
                }
            }
        }

        return doesCandAddMore;
    }

    //加载看图购
    private void showPicturesView() {
        myFab.setVisibility(View.GONE);
        // The add icon appears as soon as the left side is selected, even before any picture data
        // exists.
        mTopBar.setTopBarLeftVisiable(true);
        if (mPicture == null) {
            getDataForNet(1);
        } else {
            if (doesNeedRefreshPictureView())
                return;

            // The prompt strip belongs to the right list only.
            yindaoEdit.setVisibility(View.GONE);

            if (viewPictures == null) {
                viewPictures = new ViewShowList(getActivity(), mPicturesList,
                        LEFT_TYPE, doesShowLeft, false ,this, doesCanAddMore(), 0);
                showRelayout.addView(viewPictures);
            } else {
                viewPictures.setDataChanged(mPicturesList, LEFT_TYPE, doesShowLeft,false,  doesCanAddMore());
            }


            // The banner and the upload allowance are refreshed only from page 1, since later
            // pages just append items.
            if (mPicture.getPage() == 1) {
                if (tweet_list != null && tweet_list.size() > 0) {
                    viewPictures.showViewTweet(tweet_title , tweet_list);
                } else {
                    viewPictures.removeViewTweet();
                }

                viewPictures.setCanSendPictures(mPicture.getCan_send_num() , mPicture.getCan_send_num_content());
            }
            // Choosing a sort stores the new order and refetches page 1 of the left side with it.
            viewPictures.showViewSort(order, new ViewSortView.ViewSortViewListener() {
                @Override
                public void onSortTypeClick(String type) {
                    order = type;
                    getDataForNet(1);
                }
            });
            // The upload banner is redrawn each time the left list is shown, using the latest
            // fields received from the service.
            doesNeedShowUpload();
            viewPictures.setVisibility(View.VISIBLE);
            if (viewShow != null) {
                viewShow.setVisibility(View.GONE);
            }
        }
    }

    private int getCurrentViewType () {
        return doesShowLeft ? LEFT_TYPE : RIGHT_TYPE ;
    }

    /**
     * Ignores its argument and reloads page 1 of whichever side doesShowLeft names.
     */
    @Override
    public void onGetRefresh(boolean left) {
        getDataForNet(1);
    }

    /**
     * The next page is derived from the last parsed page; for example, after page 3 it asks for
     * page 4, and getPictures or getMShow appends the result.
     */
    @Override
    public void onGetMore(boolean left) {
        if (!left) {
            getDataForNet(mShow.getPage() + 1);
        } else {
            getDataForNet(mPicture.getPage() + 1);
        }
    }

    /**
     * Created lazily and reused; onGetDataBack dismisses it on both the success path and the
     * failure path.
     */
    private void showProgress() {
        if (mProgress == null) {
            mProgress = new ComProgressDialog(getActivity());
        }
        mProgress.showProgress();
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    //获取数据
    private void getDataForNet(int page) {
        // Every fetch passes through here. Side, type and order are read from fragment state at
        // call time, and onGetDataBack routes the reply by its own doesLeft argument.
        mPresent.getList(doesShowLeft,getCurrentViewType(),page,order);

        showProgress();
    }

    //设置网络获取数据之后的dataBack -- 分流
    private void initDataBack(boolean doesLeft, String data, int type) {
        if (doesLeft) {
            getPictures(data);
        } else {
            getMShow(data);
        }
    }
    //看图购
    private void getPictures(String json) {
        // Parses into a fresh object and stores it as mPicture before merging. Page 1 replaces the
        // list, the allowance and the banner, while other pages append. An exception is only
        // printed; if it is thrown before the assignment, the earlier state stays as it was.
        MPicyuresList pictures = new MPicyuresList();
        try {
            JSONObject dataJson = new JSONObject(json);
            // The text goes through JSONObject first, so malformed JSON throws here before any
            // mapping happens.
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            mPicture = pictures;

            if (pictures.getPage() == 1) {
                canAddNum = pictures.getCan_send_num();
                canAddNumContent = pictures.getCan_send_num_content();
                mPicturesList = pictures.getList();
            }else {
                mPicturesList.addAll(pictures.getList());
            }

            if (pictures.getPage() == 1) {
                if (pictures.getTweet_list() != null && pictures.getTweet_list().size() > 0) {
                    tweet_title = pictures.getTweet_title();
                    tweet_list = pictures.getTweet_list();
                } else {
                    tweet_title = "";
                    tweet_list = null;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    //喵秀
    private void getMShow(String json) {
        // Uses the same merge as the left side: page 1 replaces mShowList and the shop fields, and
        // later pages append their material.
        MShowList pictures = new MShowList();
        try {
            JSONObject dataJson = new JSONObject(json);
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            mShow = pictures;

            if (pictures.getPage() == 1) {
                mShowList = pictures.getMaterial();

                //店主身份和开店链接
                doesShoper = pictures.is_shop();
                open_shop_url = pictures.getOpen_shop_url();
            }else {
                mShowList.addAll(pictures.getMaterial());
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public void onGetDataBack(MResponse response , boolean doesLeft,int type , int page,String order) {

        // The refresh and load-more indicators of the reply's side are stopped before success is
        // checked, so they also end when a request fails. Only left-side replies take over the
        // returned order.
        if (!doesLeft) {
            if (viewShow != null) {
                viewShow.refreshViewEnd();
                viewShow.loadViewEnd();
            }
        }else {
            this.order = order;
            if (viewPictures != null) {
                viewPictures.refreshViewEnd();
                viewPictures.loadViewEnd();
            }
        }
        // On success, the parsed data is drawn by the matching show method. On the left, a
        // still-null mPicture means no picture data has ever parsed, so a toast is shown instead
        // of a list.
        if (response.doesSuccess()) {
            initDataBack(doesLeft, response.getData() , type);

            if (doesLeft) {
                if (mPicture != null) {
                    showPicturesView();
                } else {
                    BaseToast.showShort(getActivity(), "看图购加载失败");
                }
            } else {
                showShowiew();
            }
            dismissProgress();
        } else {
            BaseToast.showBaseErrorShortByDex(getActivity(),response.getBiz_msg());
            dismissProgress();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // doesInVisiable is true while the fragment is shown, and ReceiverReplyMsgHandler checks
        // it before showing any upload toast.
        if (hidden) {
            System.out.println("不可见");
            doesInVisiable = false;
        } else {
            System.out.println("当前可见");
            doesInVisiable = true;
        }

    }

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; sayHello sends only while
     * mBound is true.
     */
    Messenger mService = null;
    boolean mBound;
    /**
     * Holds what bindService returned; disBindUploadServer checks it to decide whether to unbind,
     * while mBound tracks the live connection.
     */
    private boolean mBindRequested;

    /**
     Defines callbacks for the upload service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Wraps the binder so messages can be sent to the service, then asks it right away for
            // the current upload status.
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM","onServiceConnected");
            sayHello();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM","onServiceDisconnected");
        }
    };

    /**
     * Reply channel handed to the service with each query; because the Handler is built without an
     * explicit Looper, replies run on the Looper of the thread that creates this fragment.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     * Turns MSG_QUERY replies into the three status fields below and redraws the upload banner;
     * any other message goes to the default handler.
     */
    private class ReceiverReplyMsgHandler extends Handler{
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: reply = " + msg.getData().getString("reply"));
                    // status marks an upload in progress. progress arrives as a fraction and is
                    // scaled and truncated to a percent, so 0.427 becomes 42.
                    doesDoSending  =  msg.getData().getBoolean("status");
                    sendingProgress = (int)(msg.getData().getDouble("progress") * 100d);
                    path = msg.getData().getString("path","");

                    // A true result means one upload finished: sending stops, the item joins the
                    // list unless it was a modification, and the allowance drops by one, for
                    // example from 3 to 2.
                    if (msg.getData().getBoolean("result")) {
                        doesDoSending = false;
                        if (doesInVisiable)
                            BaseToast.showShort(getActivity(),"1条看图购上传成功");
                        MPicturesItemBean item = (MPicturesItemBean) msg.getData().getSerializable("data");
                        onUploadSuccess(item,msg.getData().getBoolean("doesSendForModify"));
                        if (mPicture != null) {
                            mPicture.setCan_send_num(mPicture.getCan_send_num() - 1);
                            canAddNum = mPicture.getCan_send_num();
                        }
                    } else {
                        // A failure toast appears only when the reply says an upload was attempted
                        // and is no longer running; a blank message from the service falls back to
                        // a fixed text.
                        if (msg.getData().getBoolean("doesDoUpload") && !msg.getData().getBoolean("status")) {
                            String sendErrorMsg = msg.getData().getString("sendErrorMsg");
                            if (TextUtils.isEmpty(sendErrorMsg)) {
                                sendErrorMsg = "1条看图购上传失败";
                            }
                            if (doesInVisiable)
                                BaseToast.showShort(getActivity(),sendErrorMsg);
                            doesDoSending = false;
                        }
                    }

                    doesNeedShowUpload();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Last values received from the service; doesNeedShowUpload reads them, and path is the image
     * shown while an upload runs.
     */
    private boolean doesDoSending = false;
    private int sendingProgress;
    private String path = "";

    /**
     * Sends MSG_QUERY with the reply messenger attached and does nothing until connected, so a
     * resume that happens before binding completes is covered by the call in onServiceConnected.
     */
    public void sayHello() {
        if (!mBound) return;
        // Create and send a message to the service, using a supported 'what' value
        Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
        msg.replyTo = mRecevierReplyMsg;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the return value only says whether
     * the bind request was accepted.
     */
    private void bindUploadSercer() {
        LogUtil.d("DIM","bindUploadSercer");
        mBindRequested = getActivity().bindService(new Intent(getActivity(), UploadService.class), mConnection, getActivity().BIND_AUTO_CREATE);
    }

    private void disBindUploadServer() {
        // This unbinds whenever bindService succeeded, even before onServiceConnected, and clears
        // the flags so a second call does nothing.
        if (mBindRequested) {
            LogUtil.d("DIM","unbindService");
            getActivity().unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
        }
    }
    
    /**
     * A new upload is inserted at the top of the left list, and the view is told about an insert
     * at position 0. Modifications are skipped, and nothing happens before the list view exists.
     */
    private void onUploadSuccess(MPicturesItemBean item,boolean doesModify) {
        if (!doesModify && viewPictures != null) {
            mPicturesList.add(0, item);
            viewPictures.setDataInsert(mPicturesList, 0);
        }
    }

    private void doesNeedShowUpload() {
        //显示上传图标，只在显示左侧且看图购列表已加载时处理
        if (!doesShowLeft || mPicturesList == null) {
            return;
        }

        // While sending, the banner shows the image path and the percent; otherwise it shows how
        // many items have not passed.
        if (doesDoSending) {
            //显示上传状态
            if (viewPictures != null) {
                viewPictures.showViewUpload(0 ,path, sendingProgress,"sending",0);
            }
        } else {
            //显示查询结果
            int num = mPicture.getNot_pass_num();
            // The count adds the server's not-passed number to the locally stored records, so 2
            // from the server plus 1 local gives 3; the total is also saved to preferences.
            List<UserShow> unList = GreedDaoManager.getInstance().getTotalUnPass(0);
            num += unList.size() ;

            LogUtil.d("DIM","COUNT :  total = " + num + ",server = " + mPicture.getNot_pass_num());
            SharePreferenceGreedDaoUtil.getInstance(getActivity()).setUnPassPicNum(getActivity(), num);
            if (num == 0) {
                if (viewPictures != null) {
                    viewPictures.removeViewUpload();
                }
            } else {
                // The server's image takes priority; the first local record's first image is used
                // when the server sends none.
                String showPic = mPicture.getNot_pass_img();
                if (TextUtils.isEmpty(showPic) && unList.size() > 0) {
                    showPic = unList.get(0).getFirst_iamge();
                }
                if (viewPictures != null) {
                    viewPictures.showViewUpload(0, showPic,sendingProgress,"failed",num);
                }
            }
        }
    }

    @Override
    public void onLickClick(boolean doesLeft , int type ,int pos , int like) {
        if (type == 2) {
            //看图购
            MPicturesItemBean bean = mPicturesList.get(pos);

            // The current like state is toggled: 1 becomes 0 and any other value becomes 1. The
            // request status is "2" when removing a like and "1" when adding one.
            int doesLike = bean.getIs_like() == 1 ? 0 : 1;
            onLikeResult(doesShowLeft,2 ,pos,doesLike);
            //ktg
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", String.valueOf(bean.getId()));
            hashMap.put("status", doesLike == 0 ? "2" : "1");
            TalkNetWork.getInstance().getPhpApi().DianZanKTG(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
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
            //喵秀
            MShowItemBean bean = mShowList.get(pos);
            int doesLike = bean.getHave_praise() == 1 ? 0 : 1;
            onLikeResult(doesShowLeft,3 ,pos,doesLike);

            // Right-side likes go to one of two APIs, chosen by AppInitData, and each uses
            // different field names; the second API also sends the logged-in user id.
            if (AppInitData.getInstance().doesKLMApp()) {
                //klm
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", bean.getMaterial_id());
                hashMap.put("status", doesLike == 0 ? "2" : "1");

                TalkNetWork.getInstance().getPhpApi().dianZanKLM(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MResponse miaoxiuPushBeanMResponse) {

                    }
                });
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("material_id", bean.getMaterial_id());
                hashMap.put("param", "praise");
                hashMap.put("user_id", LoginHelper.getInstance().getmKLMUserId());
                hashMap.put("praise_type", doesLike == 0 ? "2" : "1");
                TalkNetWork.getInstance().getMiaoMiApi().dianZan(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MResponseData mResponseData) {
                    }
                });
            }
        }
    }

    //点赞或取消赞
    private void onLikeResult(boolean doesLeft ,int type , int pos  , int like) {
        // Counts are stored as strings and parsed to long, so a non-numeric count throws. For
        // example, like 1 on "7" stores "8", and like 0 stores "6". The view then redraws that
        // position.
        if (doesLeft) {
            long num = Long.parseLong(mPicturesList.get(pos).getPoint_number());
            mPicturesList.get(pos).setIs_like(like);
            mPicturesList.get(pos).setPoint_number(like == 1 ?
                    String.valueOf(1 + num)
                    :
                    String.valueOf(num - 1));
            viewPictures.doLikeResult(mPicturesList, pos);
        } else {
            long num = Long.parseLong(mShowList.get(pos).getPraise_times());
            mShowList.get(pos).setHave_praise(like);
            mShowList.get(pos).setPraise_times(like == 1 ?
                    String.valueOf(1 + num)
                    :
                    String.valueOf(num - 1));
            viewShow.doLikeResult(mShowList, pos);
        }
    }

    //统计评论数
    public void onBackFotPinglun(int pos) {
        // Adds one to the stored comment count, so "4" becomes "5", and redraws that row through
        // doLikeResult.
        mShowList.get(pos).setComment_times(String.valueOf(
                Long.parseLong(mShowList.get(pos).getComment_times())+ 1
        ));
        viewShow.doLikeResult(mShowList, pos);
    }

    /**
     * Applies state returned from a detail screen. A delete removes the item at pos and notifies
     * the list; otherwise the values are written and the row redrawn only when something differs.
     * The left side does not use commitNUm.
     */
    public void onBackForDetail(boolean doesPictures , boolean delete , int pos , int like ,String likenum , String commitNUm) {
        if (doesPictures) {
            if (delete) {
                mPicturesList.remove(pos);
                viewPictures.setDataRemoved(mPicturesList, pos);
            } else {
                if (like != mPicturesList.get(pos).getIs_like()
                        || !likenum.equals(mPicturesList.get(pos).getPoint_number())) {
                    mPicturesList.get(pos).setIs_like(like);
                    mPicturesList.get(pos).setPoint_number(likenum);
                    viewPictures.doLikeResult(mPicturesList, pos);
                }
            }
        } else {
            if (delete) {
                mShowList.remove(pos);
                viewShow.setDataRemoved(mShowList,pos);
            }  else {
                if (like != mShowList.get(pos).getHave_praise()
                        || !likenum.equals(mShowList.get(pos).getPraise_times())
                        || !commitNUm.equals(mShowList.get(pos).getComment_times())) {
                    mShowList.get(pos).setHave_praise(like);
                    mShowList.get(pos).setPraise_times(likenum);
                    mShowList.get(pos).setComment_times(commitNUm);
                    viewShow.doLikeResult(mShowList, pos);
                }
            }
        }

    }

    /**
     * Picks one of three prompts and records the choice in the view tag: "login" when there is no
     * user id, "vip" for a non-shop user, and "shop" for a shop user. onYindaoClick dispatches on
     * that tag.
     */
    private void showYindao() {
        if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(getActivity()).getCurrentUserID())) {
            yindaoEdit.setText("快登录发掘更多喵秀内容" + getActivity().getResources().getString(R.string.icon_right_more));
            yindaoEdit.setTag("login");
        } else {
            if (!doesShoper) {
                yindaoEdit.setText("亲爱的猫客，快来开通发布喵秀的权限吧~" + getActivity().getResources().getString(R.string.icon_right_more));
                yindaoEdit.setTag("vip");
            } else {
                yindaoEdit.setText("亲爱的猫主，发布喵秀请移步喵秘哦~" + getActivity().getResources().getString(R.string.icon_right_more));
                yindaoEdit.setTag("shop");
            }
        }
        yindaoEdit.setVisibility(View.VISIBLE);
    }


    /**
     * "login" opens the login screen and "vip" opens open_shop_url. "shop" launches another
     * installed app with the miaoxiu extra, or, if that app is missing, tries its market page and
     * shows a toast when nothing can open it.
     */
    private void onYindaoClick() {
        if (yindaoEdit.getTag().equals("login")) {
            Intent inten = new Intent();
            inten.setClassName(getActivity(), "com.calretix.thalassa.ui.person.Login");
            getActivity().startActivity(inten);
        } else if (yindaoEdit.getTag().equals("vip")) {
            BaseComFunc.goToWhereByUrl(getActivity(),open_shop_url);
        } else if (yindaoEdit.getTag().equals("shop")) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.dorberix.cn");
            if (intent != null) {
                intent.putExtra("miaoxiu", true);
                startActivity(intent);
            } else {
                BaseToast.showShort(getActivity(), "哟，赶紧下载安装这个APP吧");
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="+ "com.dorberix.cn"));
                    startActivity(intent);
                } catch (Exception e) {
                    BaseToast.showShort(getActivity(), "您的手机上没有安装Android应用市场");
                    e.printStackTrace();
                }
            }
        }
    }
}
