/*
 * Lists the invitation codes the user has already used, which are fetched from the server in one
 * POST request. LoadFram sets the layout and starts the request, and InitView binds the views and
 * an adapter over mItems. On success the JSON response is parsed, and initData refills mItems in
 * place. On failure, or a non-200 status, the wait dialog is closed and the failure is signalled
 * through mFailedHandler. Typed search text is kept in mSearchStr.
 */
package com.dorberix.cn.mystore.invitationcode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.talk.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyInvitationCodeUsedActivity extends CommonBaseActivity implements View.OnClickListener {

	EditText mSearchBox;
	TextView mSearchBut;
	ListView mListView;

	/**
	 * The adapter holds this same list, so initData clears and refills it in place instead of
	 * replacing it.
	 */
	ArrayList<MyInvitationCodeItem> mItems;
	BaseAdapter mAdapter;

	@Override
	protected void InitView() {
		mSearchBox = (EditText) findViewById(R.id.search_name);
		mSearchBut = (TextView) findViewById(R.id.search_text);
		mListView = (ListView) findViewById(R.id.content_layout);

		mItems = new ArrayList<MyInvitationCodeItem>();
		mAdapter = new MyInvitationCodeUsedAdapter(this, mItems);
		mListView.setAdapter(mAdapter);

		mSearchBut.setOnClickListener(this);
		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Captures the full current text after each edit.
				mSearchStr = s.toString();
			}
		});
	}

	String mSearchStr;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_invitation_code_used_layout);
		sendDataReq();
	}

	@Override
	protected void setId() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_text:
			// 搜索
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		if (mFailedLayout != null) {
			mFailedLayout.setVisibility(View.GONE);
		}
		// Retry from the failure view hides that view first, then sends the same request again.
		sendDataReq();
	}

	/***
	 * 发起异步网络请求
	 */
	private void sendDataReq() {
		// Shows the wait dialog only if none is already shown, which avoids stacking a second one
		// on retry.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getUsedInvicationCodesUrl();
		AjaxParams params = new AjaxParams();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// String.valueOf turns a null response into the text "null" rather than null, so
				// the parser receives that text.
				String jsonStr = String.valueOf(t);
				if (jsonStr != null) {
					initData(MyInvitationCodeDataParseUtil.parseInvicationCodeList(jsonStr));
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
		});
	}

	/**
	 * @Title: requestError
	 * @Description: 网络请求失败
	 */
	public void requestError() {
		/** 回调失败，关闭dialog **/
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的邀请码返回 : onFailure()");
		// Message 100 is how the failure state reaches the base activity's handler.
		mFailedHandler.sendEmptyMessage(100);
	}

	private void initData(JsonResult<MyInvitationCodeItem> result) {
		// 关闭弹出提示框
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// 解析结果集获取返回码
		@SuppressWarnings("rawtypes")
		HashMap statusMap = result.getRetMap();
		// The status is compared as the string "200". On success the server's msg is shown and the
		// content revealed. A null or empty list keeps whatever items were shown before. Otherwise
		// show_msg is displayed and requestError signals failure.
		if ("200".equals(result.getRetMap().get("status_code"))) {
			DialogShow.showMessage(this, (String) statusMap.get("msg"));
			if (mContentLayout != null) {
				mContentLayout.setVisibility(View.VISIBLE);
			}
			if (result.getList() != null && result.getList().size() != 0) {
				mItems.clear();
				mItems.addAll(result.getList());
				mAdapter.notifyDataSetChanged();
			}
		} else {
			DialogShow.showMessage(this, (String) statusMap.get("show_msg"));
			requestError();
		}
	}
}
