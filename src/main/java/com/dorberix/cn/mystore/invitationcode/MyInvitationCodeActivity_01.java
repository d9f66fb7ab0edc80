/*
 * Shows the user's single invitation code, which is the stored "token" preference, and lets the
 * user share it, copy it, or open the bound-VIP list. LoadFram reads the token twice: once as the
 * only grid entry and once into mToken. mToken is then appended as a query parameter to the login
 * URL in both the shared link and the copied text. The optional refresh path works as in the
 * generated-code screen: a tap on the failure layout runs sendDataReq. The reply then goes either
 * to initData, which swaps the grid's codes in place, or to requestError and the handler, which
 * show the failure layout.
 */
package com.dorberix.cn.mystore.invitationcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonMyStoreVipActivity;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyInvitationCodeActivity_01 extends CommonBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private CommonSettingTopView mTopView;
	private TextView mBindedVipBut;

	private ArrayList<MyGenerateInvitationCodeItem> mItems = new ArrayList<MyGenerateInvitationCodeItem>();
	/**
	 * The adapter wraps this exact list, so initData refills it instead of replacing it.
	 */
	private ArrayList<String> mItemsStr = new ArrayList<String>();
	private BaseAdapter mAdapter;

	private Button mShareButton;
	private Button mCopyButton;

	private GridView mGrid;


	@Override
	protected void InitView() {
		mShareButton = (Button) findViewById(R.id.share_button);
		mCopyButton = (Button) findViewById(R.id.copy_button);

		mGrid = (GridView) findViewById(R.id.generated_invitation_code_grid);
		// The adapter comes from LoadFram, which has to run before this line.
		mGrid.setAdapter(mAdapter);
		// LoadFram adds exactly one entry, the token, so on first display the grid collapses to a
		// single column.
		if (mItemsStr.size() == 1) {
			mGrid.setNumColumns(1);
		}
		mShareButton.setOnClickListener(this);
		mCopyButton.setOnClickListener(this);
		setTopViewTitle("我的邀请码");
		
		
		// Opens the bound-VIP list; the handling is in onClick.
		mBindedVipBut=(TextView) findViewById(R.id.binded_vips_but);
		mBindedVipBut.setOnClickListener(this);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_invication_code_layout_01);

		MyGenerateInvitationCodeItem item = new MyGenerateInvitationCodeItem();
		// The stored token doubles as the displayed invitation code.
		String token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		item.setInvitation_code(token);
		mItemsStr.add(item.getInvitation_code());
		mAdapter = new ArrayAdapter<String>(this, R.layout.my_invitation_code_generated_grid_item, mItemsStr);
		// Kept separately because the share URL and the copied text both append it as "?token=".
		mToken = SharePreferenceDataUtil.getSharedStringData(this, "token");
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			// The share text is the same sentence that the copy button puts on the clipboard, and
			// the link is the login URL plus the token.
			showPopWindow("优品汇邀请码", generateShareInvicationCodeContent(),
					HttpClentLinkNet.getInstants().getInvitationCodeForLoginUrl() + "?token=" + mToken);
			break;
		case R.id.copy_button:
			ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			String shareContent = generateShareInvicationCodeContent();
			if (shareContent != null) {
				// Shows the confirmation, then places the generated text on the clipboard with no
				// label.
				DialogShow.showMessage(this, "拷贝成功，快发给好友注册成为你的会员吧！");
				cm.setPrimaryClip(ClipData.newPlainText(null, generateShareInvicationCodeContent()));
			}

			break;
		case R.id.binded_vips_but:
			Intent intent=new Intent();
			intent.setClass(this, CommonMyStoreVipActivity.class);
			// Type 2 is passed to the VIP activity to choose its listing.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
	}

	public void showPopWindow(String title, String text, String url) {
		SharePopupWindow share = new SharePopupWindow(this, this);
		share.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		ShareModel model = new ShareModel();
		model.setText(text);
		// Unlike the other share popup, this one also sets the title and a fixed image URL on the
		// model.
		model.setTitle( title);
		model.setUrl(url);
		model.setImageUrl("http://images.example/images/yaoqingma_0922.png");
		share.initShareParams(model);
		share.showShareWindow();
		// Share type 3 is set after showShareWindow has run, just before the popup is positioned.
		share.setShareType(3);
		share.showAtLocation(findViewById(R.id.generated_invitation_code_grid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Same request flow as the generated-code screen: the dialog is shown once, empty parameters
	 * are posted, and the reply goes to initData or requestError.
	 */
	private void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGenerateInvicationCodeUrl();
		AjaxParams params = new AjaxParams();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String jsonStr = String.valueOf(t);
				if (jsonStr != null) {
					initData(MyInvitationCodeDataParseUtil.parseGenerateInvicationCodeList(jsonStr));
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

	private void initData(JsonResult<MyGenerateInvitationCodeItem> result) {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		HashMap<String, String> statusMap = result.getRetMap();
		// A missing status_code fails this null-safe comparison and goes to the error branch.
		if ("200".equals(result.getRetMap().get("status_code"))) {
			DialogShow.showMessage(this, statusMap.get("msg"));
			if (mContentLayout != null) {
				mContentLayout.setVisibility(View.VISIBLE);
			}
			// An empty list leaves the token entry in the grid.
			if (result.getList() == null || result.getList().size() == 0) {
				return;
			}

			mItems = result.getList();
			mItemsStr.clear();
			for (MyGenerateInvitationCodeItem item : mItems) {
				mItemsStr.add(item.getInvitation_code());
			}
			mAdapter.notifyDataSetChanged();
		} else {
			DialogShow.showMessage(this, statusMap.get("show_msg"));
			requestError();
		}
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		TConstants.printError("我的邀请码返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	// Message 100: the request failed, show the retry layout
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 100:
				if (mContentLayout != null) {
					mContentLayout.setVisibility(View.GONE);
				}
				mFailedLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Set in LoadFram and read when share or copy is tapped. If it is null, Java string
	 * concatenation writes "null" into the query parameter.
	 */
	private String mToken;

	@Override
	protected void onFaildedLayoutOnClick() {
		if (mFailedLayout != null) {
			mFailedLayout.setVisibility(View.GONE);
		}
		sendDataReq();
	}

	/**
	 * Wraps each code in 【】 and builds a sentence around them that ends in the login URL with
	 * "?token=". With a token T, the text holds "【T】" and the URL ends in "?token=T".
	 */
	public String generateShareInvicationCodeContent() {
		String content = "";
		StringBuilder builder = new StringBuilder();
		for (String item : mItemsStr) {
			builder.append("【" + item + "】");
		}
		content = "快使用邀请码" + builder.toString() + "注册优品汇微商城，成为我的VIP猫客吧。注册地址：" + HttpClentLinkNet.getInstants().getInvitationCodeForLoginUrl() + "?token=" + mToken;
		return content;
	}


}
