/*
 * Lets the user choose which of their tags apply to a friend, then saves that choice. On start it
 * loads the tag list for the friend id taken from the intent. It lays the tags out as wrapping
 * rows of toggleable text views, and each tag's selection is stored on its TagsBean. Any toggle
 * enables the save button, which back navigation then treats as the unsaved-changes flag. Saving
 * posts every tag's id and selected flag as JSON; on a parsed reply it returns the selected names
 * to the caller and closes, while NewTagActivity returns trigger a reload.
 */
package com.calretix.talk.chat.tag.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.tag.bean.MyTagsData;
import com.calretix.talk.chat.tag.bean.MyTagsData.TagsBean;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.CommonDialogShow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TagSettingActivity extends CommonBaseActivity {

    /**
     * Request code that lets onActivityResult recognise the return from NewTagActivity.
     */
    private static final int REQUEST_CODE_NEW_TAG = 1000;

    private LinearLayout mTagContainer;
    private LinearLayout mCreateTagLayout;
    private KLMEduSohoIconButton mSaveBut;
    private TextView mCreateTagBut;

    /**
     * Tags from the latest load; the item click handlers flip each TagsBean's is_select flag in
     * place, and saving reads those flags.
     */
    private List<TagsBean> mTagList;
    /**
     * Filled only after a successful save, to build the comma-joined name string returned to the
     * caller.
     */
    private List<TagsBean> mSeletedTagList;

    /**
     * Friend id from the launching intent; it is sent as user_id when loading and built into the
     * modify URL when saving.
     */
    private String mFriendUserId;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.tag_container_layout);
        mSeletedTagList = new ArrayList<TagsBean>();
        mFriendUserId = getIntent().getStringExtra("friend_user_id");
    }

    @Override
    protected void InitView() {
        mTagContainer = (LinearLayout) findViewById(R.id.tag_container);
        mSaveBut = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
        mCreateTagLayout = (LinearLayout) findViewById(R.id.create_tag_but_layout);
        mCreateTagBut = (TextView) findViewById(R.id.create_tag_but);

        // Save starts disabled and grey; addItemView's click handler enables it, and confirmSave
        // reads enabled as "there are unsaved edits".
        mSaveBut.setEnabled(false);
        mSaveBut.setTextColor(getResources().getColor(R.color.c_cccccc));
        setRightTitleButtonVisiable(true,"保存", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                commitData();
            }
        });
        // Loading starts only after the views are bound, because the success path writes into
        // mCreateTagLayout and mTagContainer.
        sendMyTagsReq();
        setTopViewBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSave();
            }
        });
        mCreateTagBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TagSettingActivity.this, NewTagActivity.class);
                startActivityForResult(intent, REQUEST_CODE_NEW_TAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whenever NewTagActivity returns, whatever its result code, so a newly created
        // tag appears; the reload replaces mTagList with freshly parsed beans and SetTags rebuilds
        // all rows.
        if (requestCode == REQUEST_CODE_NEW_TAG) {
            sendMyTagsReq();
        }
    }

    /**
     * Sends the whole tag list rather than only the changes, as a JSON array of id and is_select
     * pairs built by getModifyTagUserIDs.
     */
    public void commitData() {
        showWaitingDialog();
        String url = CommonHttpClentLinkNet.getInstants().getModifyFriendTagsUrl(mFriendUserId);
        AjaxParams params = new AjaxParams();
        params.put("tags", getModifyTagUserIDs());
        TConstants.printLogD(TAG, "commitData", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissDialog();
                CommonDialogShow.showMessage(TagSettingActivity.this, "修改失败");
            }

            @Override
            public void onSuccess(Object o) {
                dismissDialog();
                // If GetMResponse yields null, the dialog is closed but the screen stays open and
                // shows no message.
                MResponse response = JsonFuncMgr.getInstance().GetMResponse(o.toString());
                if (response != null) {
                    dismissDialog();
                    CommonDialogShow.showMessage(TagSettingActivity.this, response.getBiz_msg());
                    String tag = "";
                    // Collects the tags flagged selected, then joins their names with commas and
                    // no trailing separator; for example, "Work" and "Gym" give "Work,Gym", and no
                    // selection gives "".
                    for (int i = 0; i < mTagList.size(); i++) {
                        if (mTagList.get(i).isIs_select()) {
                            mSeletedTagList.add(mTagList.get(i));
                        }
                    }
                    for (int i = 0; i < mSeletedTagList.size(); i++) {
                        if (i != mSeletedTagList.size() - 1) {
                            tag += mSeletedTagList.get(i).getName() + ",";
                        } else {
                            tag += mSeletedTagList.get(i).getName();
                        }
                    }
                    TConstants.printLogD(TAG, "commintData", "selected size = " + mSeletedTagList.size());

                    // Hands the joined names back to the caller under "new_tag" with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("new_tag", tag);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Loads the tags for mFriendUserId from the tag URL plus "/my_set"; the waiting dialog is
     * closed by the empty-list branch, by SetTags or by requestError.
     */
    private void sendMyTagsReq() {
        showWaitingDialog();
        String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl() + "/my_set";
        AjaxParams params = new AjaxParams();
        params.put("user_id", mFriendUserId);
        TConstants.printLogD(TAG, "sendMyTagsReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                requestError();
            }

            @Override
            public void onSuccess(Object o) {
                MResponse response = JsonFuncMgr.getInstance().GetMResponse(o.toString());
                if (response != null) {
                    try {
                        // Any exception thrown while parsing or while SetTags builds the rows is
                        // caught here and routed to requestError.
                        MyTagsData tagsData = JsonFuncMgr.getInstance().fromJson(response, MyTagsData.class);
                        if (tagsData != null) {
                            mTagList = tagsData.getTags();
                            // An empty list shows the create-tag prompt instead of rows; a
                            // non-empty list hides the prompt and lays the tags out.
                            if (mTagList != null && mTagList.size() < 1) {
                                mCreateTagLayout.setVisibility(View.VISIBLE);
                                dismissDialog();
                            } else {
                                mCreateTagLayout.setVisibility(View.GONE);
                                SetTags();
                            }

                        } else {
                            requestError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestError();
                    }
                } else {
                    requestError();
                }
            }
        });
    }

    /**
     * Shared error path for loading: it closes the dialog and posts MESSAGE_REQUSET_NETWORK_ERROR
     * to the base class's mFailedHandler, and onFaildedLayoutOnClick retries the same load.
     */
    private void requestError() {
        dismissDialog();
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }

    @Override
    protected void onFaildedLayoutOnClick() {
        sendMyTagsReq();
    }

    /**
     * Right margin in pixels after each tag in a row; it is also subtracted from the free row
     * width for every tag placed.
     */
    public static final int itemMargins = 30;

    /**
     * Top margin in pixels for every row after the first.
     */
    public static final int lineMargins = 20;

    /**
     * Flow layout that wraps tags into horizontal rows inside mTagContainer. display_width holds
     * the width still free on the current row, starting at the screen width minus the container's
     * left and right padding.
     */
    private void SetTags() {
        mTagContainer.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        int display_width = display.getWidth() - mTagContainer.getPaddingRight() - mTagContainer.getPaddingLeft();

        LayoutInflater inflater = getLayoutInflater();
        // A throwaway inflated item supplies the text size and compound padding used to measure
        // each tag before its view exists.
        View layout = inflater.inflate(R.layout.item_textview, null);
        TextView temp = (TextView) layout.findViewById(R.id.txtName);

        Paint paint = new Paint();
        int item_padding = temp.getCompoundPaddingLeft() + temp.getCompoundPaddingRight();
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(0, 0, itemMargins, 0);

        paint.setTextSize(temp.getTextSize());

        // The first row gets no top margin; every later row uses ll2.
        LinearLayout ll_temp = new LinearLayout(this);
        ll_temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_temp.setOrientation(LinearLayout.HORIZONTAL);
        mTagContainer.addView(ll_temp);

        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll2.setMargins(0, lineMargins, 0, 0);
        int padding = 0;
        for (int i = 0; i < mTagList.size(); i++) {
            final TagsBean tag = mTagList.get(i);
            // Estimated tag width: the text width at the item's text size, plus left and right
            // compound padding, plus 20 pixels.
            float txt_width = paint.measureText(tag.getName()) + item_padding + 20;
            // The tag fits only if its width is strictly less than the free width; otherwise it
            // starts a new row, which resets the free width to full.
            if (display_width > txt_width) {
                addItemView(inflater, ll_temp, ll, tag);
            } else {
                //去除上一行最后一个view的右margins
                if (ll_temp.getChildCount() > 0) {
                    resetTextViewMarginsRight(ll_temp);
                }
                // Each new row is added to the container right after its first tag, so rows appear
                // in tag order.
                ll_temp = new LinearLayout(this);
                ll_temp.setLayoutParams(ll2);
                ll_temp.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(inflater, ll_temp, ll, tag);
                mTagContainer.addView(ll_temp);
                display_width = display.getWidth() - mTagContainer.getPaddingRight() - mTagContainer.getPaddingLeft();
            }
            // Free width shrinks by the tag width rounded to the nearest pixel and by itemMargins;
            // for example, 1000 free and a 200.4-pixel tag give (int)(800.1) = 800, then 800 - 30
            // = 770.
            int temp_padding = (int) (display_width - txt_width + 0.5F);
            padding = temp_padding - itemMargins;
            display_width = padding;
        }
        // Closes the dialog opened by sendMyTagsReq once all rows are built.
        dismissDialog();
    }

    /**
     * 每行最后一个TextView的margins-right有30px的margin，所以需要去除，以保证每行右侧留出的空白一致
     * @param viewGroup
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        // Gives the row's last child fresh wrap_content params with no margin; the shared params
        // object ll is left unchanged, so later items keep their margin.
        View tempTextView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Every item in every row receives the same params object, which carries the itemMargins right
     * margin.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LinearLayout.LayoutParams params,
                             final TagsBean tag) {
        View layout = inflater.inflate(R.layout.item_textview, null);
        final TextView tvItem = (TextView) layout.findViewById(R.id.txtName);
        tvItem.setText(tag.getName());
        // Initial look follows the bean's is_select flag: a red border and red text when selected,
        // a grey border and grey text otherwise.
        if (tag.isIs_select()) {
            tvItem.setBackgroundResource(R.drawable.selected_border_background);
            tvItem.setTextColor(getResources().getColor(R.color.sexy_red));
        } else {
            tvItem.setBackgroundResource(R.drawable.unselect_border_background);
            tvItem.setTextColor(getResources().getColor(R.color.c_666666));
        }
        tvItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle writes is_select straight onto the bean in mTagList, so
                // getModifyTagUserIDs and commitData see it without a separate copy.
                if (tag.isIs_select()) {
                    tag.setIs_select(false);
                    tvItem.setBackgroundResource(R.drawable.unselect_border_background);
                    tvItem.setTextColor(getResources().getColor(R.color.c_666666));
                } else {
                    tag.setIs_select(true);
                    tvItem.setBackgroundResource(R.drawable.selected_border_background);
                    tvItem.setTextColor(getResources().getColor(R.color.sexy_red));
                }
                // Any toggle enables save, even one that undoes an earlier toggle.
                mSaveBut.setEnabled(true);
                mSaveBut.setTextColor(getResources().getColor(R.color.white));
            }
        });
        viewGroup.addView(layout, params);
    }

    /**
     * Builds JSON such as [{"id":3,"is_select":true}] from every tag in mTagList; a null list
     * gives "[]".
     */
    public String getModifyTagUserIDs() {
        ArrayList<Tag> tagIds = new ArrayList<Tag>();
        for (int i = 0; mTagList != null && i < mTagList.size(); i++) {
            Tag tagid = new Tag();
            tagid.setId(mTagList.get(i).getId());
            tagid.setIs_select(mTagList.get(i).isIs_select());
            tagIds.add(tagid);
        }
        Gson gson = new Gson();
        String userIdsJson = gson.toJson(tagIds);
        TConstants.printLogD(TAG, "getModifyTagUserIDs", "userIdsJson = " + userIdsJson);
        return userIdsJson;
    }

    @Override
    public void onBackPressed() {
        confirmSave();
    }

    /**
     * Reached from both the title-bar back button and the system back key.
     */
    private void confirmSave() {
        // With save enabled, a dialog asks whether to save; one callback calls commitData, which
        // finishes only after a parsed reply, and the other finishes without saving.
        if (mSaveBut.isEnabled()) {
            CommonDialogShow.dialogShow5_1(TagSettingActivity.this, "", "不保存", "保存", "保存本次编辑？", new CommonDialogShow.ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    commitData();
                    return false;
                }
            }, new CommonDialogShow.IExitCallBack() {
                @Override
                public boolean OnCallBackExit(boolean bSucceed, Object obj) {
                    finish();
                    return false;
                }
            });
        } else {
            // With no edits, the screen closes at once without setting a result.
            finish();
        }
    }

    /**
     * Payload item for getModifyTagUserIDs; Gson writes its two fields under their field names, so
     * renaming them changes the request body.
     */
    private class Tag {
        int id;
        boolean is_select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}
