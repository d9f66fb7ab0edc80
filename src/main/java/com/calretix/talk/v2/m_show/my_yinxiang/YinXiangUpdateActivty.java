/*
 * Shows the user's impression tags, passed in through the "listYinXiang" intent extra, as rows of
 * labels that wrap to the screen width, and lets the user add new tags. Saving sends the typed
 * text through YinXiangUpdatePresenter, and confirming a tag's close icon sends that tag's id for
 * deletion. The presenter answers on the main thread through insertBack, DelBack or ShowError.
 * Each answer dismisses the shared progress dialog, changes TabList in place, and then calls
 * SetTags, which discards every tag view and rebuilds them all from that list.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiang;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class YinXiangUpdateActivty extends BaseActivity implements YinXiangUpdateContract.IYinXiangUpdateView, View.OnClickListener {

    KLMTopBarView inTitle;
    SuperSwipeRefreshLayout mRefreshLayout;
    private ComProgressDialog _progressDialog;
    YinXiangUpdatePresenter mPresenter;
    Context context = this;
    TextView txtSave;
    EditText txtBiaoQian;
    /**
     * Gap in pixels to the right of each tag; SetTags also subtracts it from the width left in the
     * row after every tag.
     */
    final int itemMargins = 10;
    /**
     * Top margin in pixels given to every row after the first.
     */
    final int lineMargins = 15;
    LinearLayout linTopTag;

    /**
     * Tag data behind the rows; insertBack appends to it and DelBack removes or updates entries,
     * and each change is followed by a full redraw.
     */
    List<MYinXiang.ImpressionListBeanX> TabList;

    String cate_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_yinxiang_update;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        txtBiaoQian = (EditText) findViewById(R.id.txtBiaoQian);
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtSave.setOnClickListener(this);
        _progressDialog = new ComProgressDialog(context);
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

        mPresenter = new YinXiangUpdatePresenter(this);

        // Read before SetTags, which iterates this list; the request callbacks later change this
        // same list object.
        TabList = (List<MYinXiang.ImpressionListBeanX>) getIntent().getSerializableExtra("listYinXiang");


        SetTags(linTopTag, this);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void btnDoClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Cancels an unfinished save request so its callback does not run after the screen is
            // gone.
            mPresenter.unSubscribe();
        }
    }


    @Override
    public void GetDataBack(MResponseData mResponseData) {

    }

    @Override
    public void insertBack(MResponseData mResponseData) {
        // Dismissed first, so the dialog shown in onClick closes on success, on rejection and on
        // missing data alike.
        _progressDialog.dismiss();
        if (mResponseData != null) {
            if (CommonUtilJson.ValidateResult(mResponseData)) {
                try {
                    txtBiaoQian.setText("");
                    // The server returns the stored tag, which is appended before the rows are
                    // redrawn; if parsing fails, the exception text is shown and the list is
                    // unchanged, though the input field has already been cleared.
                    MYinXiang.ImpressionListBeanX main = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MYinXiang.ImpressionListBeanX.class);
                    TabList.add(main);
                    SetTags(linTopTag, this);
                    BaseToast.show(context, "保存成功");
                } catch (Exception e) {
                    BaseToast.show(context, e.toString());
                    e.printStackTrace();
                }
            } else {
                BaseToast.show(context, mResponseData.getStatus().getMerror().getShow_msg());
            }
        } else {
            BaseToast.show(context, "数据异常");
        }
    }

    /**
     * Id of the tag whose delete was most recently confirmed; DelBack uses it to find the entry,
     * so only the latest request is tracked.
     */
    String delID = "";

    @Override
    public void DelBack(MResponseData mResponseData) {

        _progressDialog.dismiss();
        if (mResponseData != null) {
            if (CommonUtilJson.ValidateResult(mResponseData)) {
                try {
                    // Breaking right after remove ends the for-each loop before its iterator is
                    // used again, which would otherwise throw ConcurrentModificationException.
                    for (MYinXiang.ImpressionListBeanX item : TabList) {
                        if (item.getId().equals(delID)) {
                            TabList.remove(item);
                            break;
                        }
                    }
                    SetTags(linTopTag, this);
                    BaseToast.show(context, mResponseData.getStatus().getMsg());
                } catch (Exception e) {
                    BaseToast.show(context, e.toString());
                    e.printStackTrace();
                }

            } else {
                // On a rejected delete, the response data is read as the tag's current state, and
                // the matching entry takes its impression and popularity; if parsing fails, the
                // list stays as it was and only the server message is shown.
                try {
                    MYinXiang.ImpressionListBeanX main = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MYinXiang.ImpressionListBeanX.class);
                    for (MYinXiang.ImpressionListBeanX item : TabList) {
                        if (item.getId().equals(delID)) {
                            item.setImpression(main.getImpression());
                            item.setPopularity(main.getPopularity());
                            break;
                        }
                    }
                    SetTags(linTopTag, this);

                } catch (Exception e) {

                }
                BaseToast.show(context, mResponseData.getStatus().getMerror().getShow_msg());
            }
        } else {
            BaseToast.show(context, "数据异常");
        }
    }

    @Override
    public void ShowError(String strError) {
        _progressDialog.dismiss();
        BaseToast.show(context, strError);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSave) {
            if (ValidateSave()) {
                // Shown before the request is sent; insertBack or ShowError dismisses it.
                _progressDialog.show();
                mPresenter.insertDate(txtBiaoQian.getText().toString());
            }
        }
    }

    /**
     * Returns false and prompts the user when BaseComFunc.isNull judges the input empty, so no
     * request is sent.
     */
    public Boolean ValidateSave() {
        Boolean isReturn = true;
        if (BaseComFunc.isNull(txtBiaoQian.getText().toString())) {
            BaseToast.show(context, "请输入内容再保存");
            return false;
        }

        return isReturn;
    }


    /**
     * Places tags left to right in horizontal rows and starts a new row when the next tag's
     * estimated width no longer fits. Example with 1000 px usable width and itemMargins 10: a tag
     * estimated at 270 fits (1000 > 270) and leaves (int)(1000 - 270 + 0.5) - 10 = 720; a next tag
     * of 750 fails 720 > 750, so it opens a new row, the width resets to 1000, and 240 is left.
     */
    private void SetTags(LinearLayout container, Activity activity) {
        container.removeAllViews();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Uses the full display width rather than the container's measured width, so the layout
        // can be computed before the container has been laid out.
        int screenWidth = display.getWidth();
        int screenAllWidth = screenWidth - container.getPaddingRight() - container.getPaddingLeft();
        int linetWidth = screenAllWidth;
        LayoutInflater vi = activity.getLayoutInflater();
        // Template item inflated only to read its text padding and text size; it is never added to
        // the screen.
        View v = vi.inflate(R.layout.item_textview_yinxiang, null);
        TextView txtYinXiang = (TextView) v.findViewById(R.id.txtName);
        // 每个标签左右内边距之和
        int nAllWidth = txtYinXiang.getCompoundPaddingLeft()
                + txtYinXiang.getCompoundPaddingRight();
        // 管理子 tags 的布局参数
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_params.setMargins(0, 0, itemMargins, 0);

        Paint txtPaint = new Paint();
        // A Paint with the item's text size lets measureText estimate each tag's text width
        // without laying the tag out.
        txtPaint.setTextSize(txtYinXiang.getTextSize());
        // 创建第一行的 LinearLayout
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params1);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(layout);
        // 生成每行的 layout 布局参数
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, lineMargins, 0, 0);
        for (int i = 0; i < TabList.size(); i++) {
            String strTxt;
            // Same text that addItemView sets, so the measured width matches what is displayed.
            strTxt = TabList.get(i).getImpression() + "  " + (TabList.get(i).getPopularity());
            if (TabList.get(i).getPopularity() == 0) {
                strTxt = TabList.get(i).getImpression();
            }
            // Estimated tag width: measured text plus the item's compound padding plus a fixed 30.
            float nWWW = txtPaint.measureText(strTxt) + nAllWidth + 30.0F;
            // 如果当前行可以放下
            if (linetWidth > nWWW) {
                this.addItemView(vi, layout, tv_params, TabList.get(i), i);
            } else {// 显示不下
                // The row being closed loses the right margin on its last tag.
                resetTextViewMarginsRight(layout);
                layout = new LinearLayout(context);
                layout.setLayoutParams(params2);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                this.addItemView(vi, layout, tv_params, TabList.get(i), i);
                container.addView(layout);
                linetWidth = screenAllWidth;
            }
            // Runs after both branches, so after a new row the width left is the full width minus
            // this tag and its margin.
            linetWidth = (int) (linetWidth - nWWW + 0.5F) - itemMargins;
        }
    }

    /**
     * Replaces the last child's layout params with plain WRAP_CONTENT ones, which drops the
     * itemMargins right margin.
     */
    private void resetTextViewMarginsRight(ViewGroup layout) {
        int count = layout.getChildCount();
        // On an empty row the index is -1, and getChildAt returns null, which the check below
        // catches.
        View tempTextView = layout.getChildAt(count - 1);
        // 行内还没有标签时无需处理
        if (tempTextView == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tempTextView.setLayoutParams(params);
    }

    private void addItemView(LayoutInflater in, ViewGroup layout,
                             LinearLayout.LayoutParams params, final MYinXiang.ImpressionListBeanX info, int nID) {
        View v = in.inflate(R.layout.item_textview_yinxiang, null);
        TextView tvItem = (TextView) v.findViewById(R.id.txtName);
        ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
        // Popularity 0 shows only the impression; any other value appends two spaces and the
        // number.
        if (info.getPopularity() == 0) {
            tvItem.setText(info.getImpression());
        } else {
            tvItem.setText(info.getImpression() + "  " + info.getPopularity());
        }
        // Only tags with popularity 0 or less can be deleted here; tags with positive popularity
        // hide the close icon.
        if (info.getPopularity() > 0) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("确认删除")
                        .setMessage("删除后，您的猫客不能再选择此印象了哦")
                        .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    _progressDialog.show();
                                    // Stored before the request so DelBack can find this tag when
                                    // the answer arrives.
                                    delID = info.getId();
                                    mPresenter.DeleteData(info.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("我不删", null)
                        .show();
            }
        });
        // 每行的布局参数固定，把 params 交给标签视图
        layout.addView(v, params);
    }
}
