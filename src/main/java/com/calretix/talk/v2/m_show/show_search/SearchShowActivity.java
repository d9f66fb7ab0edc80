/*
 * Runs a keyword search for shows and lists the results page by page, asking SearchShowPresent for
 * each page and receiving the answer in onGetDataBack. Each response is parsed into
 * resultShowList, which holds the paging counters, and its items are put into resultShows,
 * replacing the list on page 1 and appending on later pages. The list view is built from
 * resultShows on the first result and updated on later ones. An empty view, a result-count banner
 * and a progress dialog follow each response. Like toggles and changes returned from detail
 * screens edit resultShows in place, then redraw the single affected row.
 */
package com.calretix.talk.v2.m_show.show_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowList;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search screen for shows. Results build up page by page in resultShows and are shown in a
 * single ViewShowList.
 */
public class SearchShowActivity extends BaseActivity implements SearchShowContract.ISearchShowView, ViewShowListListener {

    private KLMEduSohoIconTextView back;

    private KLMEduSohoIconTextView cancel;

    private KLMImageView delete;

    /**
     * Passed unchanged to the list view as its display type whenever it is built or updated.
     */
    private int LEFT_TYPE = 3;

    private EditText input;

    private LinearLayout daohangLayout;

    private SearchShowPresent mPresent;

    private String word;

    /**
     * The most recently parsed page. It supplies the page number, the page count and the total
     * result count, and paging reads it.
     */
    private MShowList resultShowList;

    private ComProgressDialog mProgressDialog;

    private List<MShowItemBean> resultShows;

    private ViewShowList viewLeft;

    private HeaderAndFooterAdapter header;

    private RelativeLayout numLayout;

    private TextView numDes;

    private ViewEmpty emptyView;

    private RelativeLayout showRelayout;

    /**
     * Picks which search endpoint the presenter calls. It is read from the "tansuo" intent extra,
     * which defaults to true.
     */
    private boolean doesTansuo = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_show_search;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        doesTansuo = getIntent().getBooleanExtra("tansuo", true);
        back = (KLMEduSohoIconTextView) findViewById(R.id.pictures_goods_back);
        cancel = (KLMEduSohoIconTextView) findViewById(R.id.pictures_goods_cancel);
        input = (EditText) findViewById(R.id.pictures_goods_edit);
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        numLayout = (RelativeLayout) findViewById(R.id.act_show_search_num_layout);
        numDes = (TextView) findViewById(R.id.act_show_search_num_show);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);
        delete = (KLMImageView) findViewById(R.id.pictures_goods_edit_delete);
        delete.setOnClickListener(view -> {
            input.setText("");
        });
        mPresent = new SearchShowPresent(this);
        word = getIntent().getStringExtra("search");
        back.setOnClickListener(v -> onBackPressed());
        cancel.setOnClickListener(v -> onSearchClick());

        input.setHint("请输入喵秀关键词");

    }

    private void onSearchClick() {
        //搜索
        word = input.getText().toString();
        // Spaces are removed only for this emptiness check, so input made only of spaces is
        // rejected while word keeps its spaces for the request.
        String tmpstr = word.replace(" ", "");
        if (TextUtils.isEmpty(tmpstr)) {
            BaseToast.showShort(this, "请输入关键字");
        } else {
            //搜索键盘隐藏
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is dereferenced here, so a focused view is needed for the keyboard
            // to be hidden.
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Each new search starts again from page 1, so getPictures replaces the old results
            // instead of appending to them.
            getOrderList(1);
        }
    }

    private void initDataBack(String data) {
        getPictures(data);
    }

    private void getPictures(String json) {
        MShowList pictures = new MShowList();
        try {
            JSONObject dataJson = new JSONObject(json);
            // A parse failure falls through to the catch, which leaves resultShows and
            // resultShowList as they were before this response.
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            resultShowList = pictures;

            // Page 1 makes the parsed list itself the result list. Later pages are appended, so
            // page 2 with 10 items after 10 existing items leaves 20.
            if (pictures.getPage() <= 1) {
                resultShows = pictures.getMaterial();
            } else {
                if (resultShows == null) {
                    resultShows = new ArrayList<>();
                }
                resultShows.addAll(pictures.getMaterial());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetDataBack(MResponseData response, boolean doesTansuo, String word, int page) {
        if (CommonUtilJson.ValidateResult(response)) {
            initDataBack(response.getData());
            showLeftView();
            // Page 1 came from a new search or a refresh, so the refresh indicator is ended. Any
            // later page came from load-more, so that indicator is ended instead.
            if (page <= 1) {
                if (viewLeft != null) {
                    viewLeft.refreshViewEnd();
                }
            } else {
                if (viewLeft != null) {
                    viewLeft.loadViewEnd();
                }
            }
            dismissProgress();
            if (resultShows == null || resultShows.size() == 0) {
                // The empty view is created and attached only once. Its text is updated on each
                // empty result, and removeEmptyView drops it so that a later empty result creates
                // it again.
                if (emptyView == null) {
                    emptyView = new ViewEmpty(this);
                    showEmptyView();
                }
                emptyView.setShowDes("无\"" + word + "\"的相关喵秀", "");
            } else {
                removeEmptyView();
            }
            if (viewLeft != null) {
                viewLeft.refreshViewEnd();
                viewLeft.refreshViewEnd();
            }
            // The banner uses the server's total count, not the number of items loaded so far.
            if (resultShowList != null && resultShowList.getCount() > 0) {
                numDes.setText("有" + resultShowList.getCount() + "条\"" + word + "\"的相关喵秀");
                numLayout.setVisibility(View.VISIBLE);
            } else {
                numLayout.setVisibility(View.GONE);
            }
        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getStatus().getMsg());
            dismissProgress();
        }
    }

    private void showLeftView() {
        // If no list has been parsed yet, the list view is not built or updated.
        if (resultShows == null) {
            return;
        } else {
            if (viewLeft == null) {
                // The list view is created and attached only on the first parsed result. After
                // that it is refreshed with the same list and the current load-more flag.
                viewLeft = new ViewShowList(this, resultShows, LEFT_TYPE, true, false, this, doesCanAddMore(), 0);
                showRelayout.addView(viewLeft);
            } else {
                viewLeft.setDataChanged(resultShows, LEFT_TYPE, true, false, doesCanAddMore());
            }
            viewLeft.setVisibility(View.VISIBLE);
        }
    }

    private boolean doesCanAddMore() {
        // Load-more is allowed only while the current page differs from the page count: page 2 of
        // 5 gives true, and page 5 of 5 gives false.
        if (resultShowList == null || (resultShowList.getPage() == resultShowList.getPage_count())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getOrderList(int page) {
        showProgress();
        LogUtil.d("DIM", "搜索 word = " + word);
        mPresent.getSearch(doesTansuo, word, page);
    }

    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ComProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.showProgress();
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showEmptyView() {
        // Inserts at index 1 of the activity's own layout root, so the view sits after that root's
        // first child.
        getRootView(this).addView(emptyView, 1);
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            getRootView(this).removeView(emptyView);
            emptyView = null;
        }
    }

    private ViewGroup getRootView(Activity context) {
        // Returns the first child of the window's content frame, which is the root of the layout
        // set as content.
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // Adds the no-more footer only when there are no footers, so repeated calls do not stack
        // it.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        if (header == null) {
            return;
        }
        // Removes only the footer at index 0.
        if (header.getFootersCount() > 0) {
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMore(boolean left) {
        // Requests one page past the last received page. This needs resultShowList to be set by an
        // earlier result.
        getOrderList(resultShowList.getPage() + 1);
    }

    @Override
    public void onGetRefresh(boolean left) {
        getOrderList(1);
    }

    @Override
    public void onLickClick(boolean doesLeft, int type, int pos, int like) {
        // The new state is the opposite of the stored one. With have_praise 1 and praise_times
        // "5", the row becomes unliked with "4", and praise_type "2" is sent.
        MShowItemBean bean = resultShows.get(pos);
        int doesLike = bean.getHave_praise() == 1 ? 0 : 1;
        // The row is updated before the request is sent, and the response and any error are
        // ignored, so the display is not rolled back when the request fails.
        onLikeResult(true, 3, pos, doesLike);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("material_id", bean.getMaterial_id());
        hashMap.put("param", "praise");
        hashMap.put("user_id", LoginHelper.getInstance().getmKLMUserId());
        hashMap.put("praise_type", doesLike == 0 ? "2" : "1");
        TalkNetWork.getInstance().getMiaoMiApi().dianZan(hashMap)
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
                    public void onNext(MResponseData mResponseData) {

                    }
                });
    }

    private void onLikeResult(boolean doesLeft, int type, int pos, int like) {
        // The praise count is stored as a string and must parse as a long, or parseLong throws.
        long num = Long.parseLong(resultShows.get(pos).getPraise_times());
        resultShows.get(pos).setHave_praise(like);

        resultShows.get(pos).setPraise_times(like == 1 ? String.valueOf(num + 1) : String.valueOf(num - 1));
        viewLeft.doLikeResult(resultShows, pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned position must still index resultShows. A delete removes the row. When the
        // like state, like count and comment count all match the stored row, nothing is redrawn.
        // Otherwise all three values are copied over.
        if (requestCode == 10088 && data != null) {
            boolean delete = data.getBooleanExtra("delete", false);
            int like = data.getIntExtra("like", 0);
            int pos = data.getIntExtra("pos", -1);
            String likenum = data.getStringExtra("likenum");
            String commitNUm = data.getStringExtra("commitnum");


            if (pos != -1) {
                if (delete) {
                    resultShows.remove(pos);
                    viewLeft.setDataRemoved(resultShows, pos);
                } else if ((like == resultShows.get(pos).getHave_praise())
                        && likenum.equals(resultShows.get(pos).getPraise_times())
                        && commitNUm.equals(resultShows.get(pos).getComment_times())) {
                    return;
                } else {
                    resultShows.get(pos).setHave_praise(like);
                    resultShows.get(pos).setPraise_times(likenum);
                    resultShows.get(pos).setComment_times(commitNUm);
                    viewLeft.doLikeResult(resultShows, pos);
                }
            }
        } else if (requestCode == 10087 && data != null) {
            // A successful return adds one to the stored comment count, for example "7" becomes
            // "8", and redraws that row.
            boolean success = data.getBooleanExtra("success", false);
            int pos = data.getIntExtra("pos", -1);
            if (pos != -1 && success) {
                resultShows.get(pos).setComment_times(String.valueOf(Long.parseLong(resultShows.get(pos).getComment_times()) + 1));
                viewLeft.doLikeResult(resultShows, pos);
            }
        }
    }
}
