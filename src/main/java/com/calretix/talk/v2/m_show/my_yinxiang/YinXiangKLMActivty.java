/*
 * Loads the impression tags for the id passed in the intent, shows the returned user's photo and
 * name, and lays the tags out as wrapped rows of clickable labels. The user can select up to three
 * tags, and the submit button sends their ids back. Control runs initView → getData → onNext,
 * which replaces the shared field main and calls SetTags. SetTags adds one label per entry through
 * addItemView. Every tag click changes the selection flags inside main and rebuilds all rows, so
 * main stays the single source of what is selected. txtUpdate's click checks for at least one
 * selection and then calls commitData.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiang;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiangKLM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen for picking up to three tags; its layout comes from getContentViewLayoutID, and its views
 * are bound in initView before any load starts.
 */
public class YinXiangKLMActivty extends BaseActivity implements View.OnClickListener {
    Context context = this;


    /**
     * Filled from the "miaozhuID" intent extra in initView and sent as "id" by getData; if the
     * extra is absent, getStringExtra returns null and replaces this empty default.
     */
    private String miaozhuID = "";


    KLMTopBarView inTitle;
    LinearLayout linTopTag;
    TextView txtUpdate;
    KLMCircleImageView friend_photo;
    TextView friend_name;

    YinXiangAdapter adapter;

    private HeaderAndFooterAdapter header;
    /**
     * Right margin after each tag; it is also subtracted from the remaining row width for every
     * tag placed.
     */
    final int itemMargins = 10;
    /**
     * Top margin applied only to rows created after the first, which gives the vertical gap
     * between wrapped rows.
     */
    final int lineMargins = 15;

    String cate_id;
    private ComProgressDialog _progressDialog;

    @Override
    public void onClick(View v) {
        // Only the submit text view is handled here; tag clicks use their own listeners set in
        // addItemView.
        switch (v.getId()) {
            case R.id.txtUpdate:

                // Submission proceeds only when NeedLogin returns false.
                if (!MiaoXiuCommon.NeedLogin(context)) {
                    try {
                        // An exception thrown by the connectivity check is swallowed and the flow
                        // continues as if the network were available.
                        if (!BaseComFunc.isNetworkAvailable(this)) {
                            BaseToast.show(this, "网络连接异常，请检测网络");
                            break;
                        }
                    } catch (Exception e) {

                    }
                    if (main.getData() != null) {

                        // Counts the selected tags so that an empty selection never reaches
                        // commitData.
                        int number = 0;
                        for (MYinXiangKLM.DataBean item : main.getData()) {
                            if (item.getClick()) {
                                number++;
                            }
                        }
                        // The count cannot be negative, so both conditions come down to zero
                        // selections.
                        if (number == 0 || number <= 0) {
                            break;
                        }
                        commitData();
                    }
                }
                break;
            default:
        }
    }

    protected View mNoDataLayout;
    protected TextView mNoDataStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_yinxiang_klm;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        txtUpdate = (TextView) findViewById(R.id.txtUpdate);
        txtUpdate.setOnClickListener(this);
        // Binds load_fail_lly, which requestError needs, so this call must run before getData.
        initNoDataView();
        friend_photo = (KLMCircleImageView) findViewById(R.id.friend_photo);
        friend_name = (TextView) findViewById(R.id.friend_name);
        _progressDialog = new ComProgressDialog(context);

        miaozhuID = getIntent().getStringExtra("miaozhuID");
        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // Starts the first load; the views and the progress dialog above must already exist
        // because the callbacks use them.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    /**
     * Clears the container and rebuilds every row from main's data, measuring each tag to decide
     * whether it fits on the current row. It is called after each successful load and after every
     * tag click.
     */
    private void SetTags(LinearLayout container, Activity activity) {

        container.removeAllViews();
        if (main.getData() != null) {

            Display display = activity.getWindowManager().getDefaultDisplay();// 为获取屏幕宽、高
            // Usable row width is the display width minus the container's left and right padding,
            // for example 1080 − 30 − 30 = 1020.
            int W = display.getWidth() - container.getPaddingRight() - container.getPaddingLeft();// 标签区域总宽度

            //有几个标签就创建几个view并设置它的点击,判断tag的长度,剩余宽度
            LayoutInflater mInflater = activity.getLayoutInflater();
            // This inflated item is never added to the screen; it only supplies the text size and
            // compound padding used to estimate tag widths.
            View view = mInflater.inflate(R.layout.item_textview_yinxiang, null);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            int padding = txtName.getCompoundPaddingLeft()
                    + txtName.getCompoundPaddingRight();

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 这里也可以用自带的setLayoutParams方法来设置距离四边的距离
            itemParams.setMargins(0, 0, itemMargins, 0);

            // 测量文字长度要用
            Paint pFont = new Paint();
            pFont.setTextSize(txtName.getTextSize());

            // Remaining width of the row being filled; it is reset to W each time a new row
            // starts.
            int lineWidth = W;
            LinearLayout linearlayout = new LinearLayout(context
            );

            linearlayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearlayout.setOrientation(LinearLayout.HORIZONTAL);

            // The first row is added before the loop with no top margin; only later rows receive
            // layoutParams with lineMargins.
            container.addView(linearlayout);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 这里也可以用自带的setLayoutParams方法来设置距离四边的距离
            layoutParams.setMargins(0, lineMargins, 0, 0);

            for (int i = 0; i < main.getData().size(); i++) {
                {
                    String MyTag = main.getData().get(i).getImpression();
                    // A popularity of "0" shows the bare impression, otherwise the count is
                    // appended after a space, matching the text set in addItemView.
                    if (main.getData().get(i).getPopularity().equals("0")) {

                        MyTag = main.getData().get(i).getImpression();
                    } else {

                        MyTag = main.getData().get(i).getImpression() + " " + main.getData().get(i).getPopularity();
                    }
                    // Estimated tag width is the measured text plus compound padding plus a fixed
                    // 20 px, for example 100 + 24 + 20 = 144.
                    float textLength = pFont.measureText(MyTag) + padding + 20;

                    // The tag stays on the current row when the remaining width is strictly
                    // greater than its estimated width, or when the row is still empty. Otherwise
                    // it opens a new row.
                    if (lineWidth > textLength || linearlayout.getChildCount() == 0) {
                        addItemView(mInflater, linearlayout, itemParams, main.getData().get(i), i);
                    } else {
                        //设置最后一个textview 的margins为wrap
                        resetTextViewMarginsRight(linearlayout);
                        // 换行重置当前剩余宽度
                        lineWidth = W;
                        // 换行
                        linearlayout = new LinearLayout(context);
                        linearlayout.setLayoutParams(layoutParams);
                        linearlayout.setOrientation(LinearLayout.HORIZONTAL);

                        addItemView(mInflater, linearlayout, itemParams, main.getData().get(i), i);
                        container.addView(linearlayout);
                    }
                    // Subtracts the tag width rounded to nearest and then the item margin. With W
                    // = 1000 and a width of 144.3: (int)(856.2) = 856, minus 10 gives 846. A
                    // following tag of 900 fails 846 > 900 and starts a new row, leaving 1000 −
                    // 900 − 10 = 90.
                    lineWidth = (int) (lineWidth - textLength + 0.5f) - itemMargins;
                }
            }
        }
    }

    /**
     * 重置linearlayout最后一个textview的margins right为wrap
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        // The caller runs this only when the row already has a child, so the index is never −1.
        // The new params carry no margins, which drops the trailing itemMargins on a row's last
        // tag.
        View tempTextView = viewGroup.getChildAt((viewGroup.getChildCount()) - 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tempTextView.setLayoutParams(params);
    }


    /**
     * Builds one tag label from an entry and styles it by its selection flag. The listener refers
     * back to main's list through index rather than through info, so it sees the current list held
     * in main.
     */
    private void addItemView(LayoutInflater mInflater, ViewGroup viewGroup, LinearLayout.LayoutParams itemParams, MYinXiangKLM.DataBean info,
                             final int index) {
        View view = mInflater.inflate(R.layout.item_textview_yinxiang, null);
        final TextView txtName = (TextView) view.findViewById(R.id.txtName);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        // The close icon in the shared item layout is hidden because tags here are only selected,
        // never removed.
        ivClose.setVisibility(View.GONE);
        if (info.getPopularity().equals("0")) {
            txtName.setText(info.getImpression());
        } else {
            txtName.setText(info.getImpression() + " " + info.getPopularity());
        }

        if (info.getClick()) {
            txtName.setBackgroundResource(R.drawable.corners_bg_klm_red_zhijiao);
            txtName.setTextColor(getResources().getColor(R.color.klm_red));
        } else {
            txtName.setBackgroundResource(R.drawable.corners_bg_e5_zhijiao);
            txtName.setTextColor(getResources().getColor(R.color.c_666666));
        }

        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recounts selections across all entries before changing anything, so the limit
                // below reflects the current state of main.
                int number = 0;
                for (MYinXiangKLM.DataBean item : main.getData()) {
                    if (item.getClick()) {
                        number++;
                    }
                }
                // Clicking a selected tag always deselects it, whatever the count.
                if (main.getData().get(index).getClick()) {
                    number--;
                    main.getData().get(index).setClick(false);
                } else {
                    // A new selection is accepted only while fewer than three are chosen; a fourth
                    // attempt shows a toast and leaves every flag unchanged.
                    if (number < 3) {
                        main.getData().get(index).setClick(true);
                        number++;
                    } else {
                        BaseToast.show(context, "最多选择3个标签，不要贪心哦");
                    }
                }

                // The submit button looks active whenever at least one tag remains selected.
                if (number > 0) {
                    txtUpdate.setBackgroundResource(R.drawable.corners_bg_klm_red_zhijiao);
                    txtUpdate.setTextColor(getResources().getColor(R.color.klm_red));
                } else {
                    txtUpdate.setBackgroundResource(R.drawable.corners_bg_e5_zhijiao);
                    txtUpdate.setTextColor(getResources().getColor(R.color.c_999999));
                }
                // Rebuilds every row so the clicked tag's new style appears; the old label views
                // and their listeners are discarded.
                SetTags(linTopTag, YinXiangKLMActivty.this);
            }
        });

        // All tags share one itemParams instance, so they all get the same right margin.
        viewGroup.addView(view, itemParams);
    }


    MYinXiangKLM main = new MYinXiangKLM();
    List<MYinXiang.EvaluateListBean> list = new ArrayList<>();
    protected View mFailedLayout;
    LinearLayout load_fail_lly;

    /**
     * Dismisses the progress dialog and shows the retry area; tapping it hides the area and
     * repeats getData. The msg argument is not used.
     */
    public void requestError(String msg) {

        _progressDialog.dismiss();

        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去重新加载界面
                load_fail_lly.setVisibility(View.GONE);
                getData();
            }
        });
        BaseLogUtils.d("ccc", "requestError()");

    }

    /**
     * Loads the tag data for miaozhuID. The request runs on the io scheduler and its callbacks on
     * the main thread, which is required because they touch views.
     */
    public void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", miaozhuID);

        _progressDialog.show();
        TalkNetWork.getInstance().getPhpApi().getYinXiangKLM(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                        _progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Any transport or stream error switches to the retry area.
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponse bioMResponse) {
                        _progressDialog.dismiss();
                        if (bioMResponse != null) {
                            if (bioMResponse.doesSuccess()) {
                                try {
                                    // Replaces main wholesale, so the selection flags afterwards
                                    // are whatever the response carries. A parse failure or a
                                    // failure while filling the header goes to the catch below.
                                    main = JsonFuncMgr.getInstance().fromJsonDate(bioMResponse.getData(), MYinXiangKLM.class);
                                    friend_photo.setImageUrl(context, main.getUser_info().getUser_big_face());
                                    friend_name.setText(main.getUser_info().getNick_name());
                                    SetTags(linTopTag, YinXiangKLMActivty.this);
                                } catch (Exception e) {
                                    requestError("");
                                    e.printStackTrace();
                                }
                            } else {
                                // A response that is not successful only shows the server message
                                // and does not show the retry area.
                                BaseToast.showBaseErrorShortByDex(context, bioMResponse.getBiz_msg());
                            }

                        } else {
                            requestError("");
                        }
                    }
                });
    }

    /**
     * Sends the ids of the selected tags for the user in main's user info, as a comma-separated
     * string.
     */
    public void commitData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", main.getUser_info().getUser_id());
        List<String> str = new ArrayList<>();
        for (MYinXiangKLM.DataBean item : main.getData()) {
            if (item.getClick()) {
                str.add(item.getId());
            }
        }
        // For selected ids "3" and "7", List.toString gives "[3, 7]", and stripping the brackets
        // sends "3, 7", with a space after each comma.
        param.put("str", str.toString().replace("[", "").replace("]", ""));

        _progressDialog.show();
        TalkNetWork.getInstance().getPhpApi().commitYinXiangKLM(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                        // Under RxJava 1, onCompleted follows a successful onNext, and onError is
                        // called instead of it on failure, so each path dismisses the dialog
                        // itself.
                        _progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        _progressDialog.dismiss();
                        BaseToast.show(context, "请求异常");
                    }

                    @Override
                    public void onNext(MResponse bioMResponse) {
                        _progressDialog.dismiss();
                        if (bioMResponse != null) {
                            if (bioMResponse.doesSuccess()) {
                                try {
                                    BaseToast.show(context, bioMResponse.getBiz_msg());
                                    // On success the server message is shown and the screen
                                    // closes.
                                    finish();
                                } catch (Exception e) {
                                    requestError("");
                                    e.printStackTrace();
                                }
                            } else {
                                // With biz_action 2 the screen stays open: the button returns to
                                // its inactive style and getData reloads main, which rebuilds the
                                // tags. Any other failure shows the message and closes the screen.
                                if (bioMResponse.getBiz_action() == 2) {
                                    BaseToast.show(context, bioMResponse.getBiz_msg());
                                    txtUpdate.setBackgroundResource(R.drawable.corners_bg_e5_zhijiao);
                                    txtUpdate.setTextColor(getResources().getColor(R.color.c_999999));
                                    getData();

                                } else {
                                    BaseToast.showBaseErrorShortByDex(context, bioMResponse.getBiz_msg());
                                    finish();
                                }

                            }

                        } else {
                            // A null response leaves the screen open with the current selection,
                            // so the user can submit again.
                            BaseToast.show(context, "请求异常");
                        }
                    }
                });
    }
}
