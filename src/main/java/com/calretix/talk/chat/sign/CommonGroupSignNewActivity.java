/*
 * Screen for publishing a new group sign-in, where the user types a topic and picks a deadline
 * that defaults to fifteen minutes after the view is built. InitView looks up views from the
 * layout LoadFram sets, so it depends on LoadFram having run first. The publish button in the top
 * bar checks both inputs, hides the keyboard and sends the group id, the topic and the deadline in
 * seconds through BaseNetWorkFun. It uses the ReverseRegisterNetworkHelper built in InitView,
 * which reports back to this activity as its UIDataListener. On a reply carrying an id it sets an
 * OK result with a refresh flag, posts a sign message into the chat and closes.
 */
package com.calretix.talk.chat.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.customview.pickerview.TimePopupWindow;
import com.calretix.talk.model.CSigntMessage;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MGroupPerson;
import com.calretix.talk.model.talk.MGroupPersonAll;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.ui.ChattingOperationCustom;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CommonGroupSignNewActivity extends CommonBaseActivity implements UIDataListener<MResponse>, OnClickListener {
	private EditText contentInput;
	private RelativeLayout timeLayer;

	private TextView timeShow;

	private TimePopupWindow pwTime;

	private LinearLayout root_view;
	/**
	 * Chosen deadline, shared by the picker, the label and the send step; it is only ever replaced
	 * with a new Date, never changed in place.
	 */
	private Date mChoseDate;

	/**
	 * Read from the "imgroupID" intent extra in LoadFram and sent as is, so it is null when the
	 * extra is absent.
	 */
	private String imgroupID;
	/**
	 * Topic captured at send time, so the chat message title matches what was sent even if the
	 * input changes while the request runs.
	 */
	private String signContext;

	private NetworkHelper<MResponse> networkHelper;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_group_sign_new);
		imgroupID = getIntent().getStringExtra("imgroupID");

	}

	@Override
	protected void InitView() {
		root_view = (LinearLayout) findViewById(R.id.root_view);
		contentInput = (EditText) findViewById(R.id.group_sign_new_input);
		timeLayer = (RelativeLayout) findViewById(R.id.group_sing_new_time);
		timeLayer.setOnClickListener(this);
		timeShow = (TextView) findViewById(R.id.group_sign_new_time);
		// 15 * 60 * 1000L is 900000 ms, so the default deadline is fifteen minutes ahead; the L
		// keeps the product in long arithmetic.
		mChoseDate = new Date(System.currentTimeMillis() + 15 * 60 * 1000L);
		showTime();
		setTopViewBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Replies and errors for requests sent through this helper come back to onDataChanged and
		// onErrorHappened below.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);

		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		// The right title button labelled 发布 is what starts publishing.
		setRightTitleButtonVisiable(true, "发布", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendToSign();
			}
		});
	}

	private void showTime() {
		timeShow.setText(ComFunc.GetStringByDate(mChoseDate, "yyyy-MM-dd HH:mm"));
	}

	private void onSendToSign() {
		// An empty topic stops here with a toast, and nothing is sent.
		if (TextUtils.isEmpty(contentInput.getText().toString())) {
			BaseToast.showShort(this, "请输入签到主题");
		} else {
			Date currentDate = new Date(System.currentTimeMillis());
			// The deadline is checked again here because it may have passed since it was picked; a
			// deadline equal to now still passes, since the test is strictly less than.
			if (mChoseDate != null && currentDate != null && mChoseDate.getTime() < currentDate.getTime()) {
				BaseToast.showShort(this, "签到截止时间需晚于当前时间");
			} else {
				//先隐藏软键盘
				shouKeyboard();
				signContext = contentInput.getText().toString();
				// The deadline goes out in whole seconds: getTime() / 1000L drops the
				// milliseconds, so 90500 ms becomes 90.
				BaseNetWorkFun.getInstance().sendSignIns(networkHelper, imgroupID, contentInput.getText().toString(), mChoseDate.getTime() / 1000L, true);
			}
		}
	}

	/**
	 * Hides the soft keyboard from the window's decor view, and does nothing when no input method
	 * service is returned.
	 */
	private void shouKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Sets an OK result whose "fresh" extra tells the caller whether to reload; it runs only after
	 * the server has returned a sign id.
	 */
	private void setBackData(boolean needFresh) {
		Intent intent = new Intent();
		intent.putExtra("fresh", needFresh);
		setResult(Activity.RESULT_OK, intent);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == timeLayer.getId()) {
			shouKeyboard();
			showTimeChose();
		}
	}

	/**
	 * Opens the date-and-time picker at the bottom of root_view, starting at the current deadline
	 * or fifteen minutes ahead if there is none, and sends a confirmed pick to showTimeResult.
	 */
	private void showTimeChose() {
		Calendar cal = Calendar.getInstance();
		if (mChoseDate == null) {
			mChoseDate = new Date(System.currentTimeMillis() + 15 * 60 * 1000L);
		}
		cal.setTime(mChoseDate);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		pwTime.showAtLocation(root_view, Gravity.BOTTOM, 0, 0, cal.getTime());
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				showTimeResult(date);
			}

			@Override
			public void onTimeCancel() {
				// Cancelling drops the popup reference and leaves the deadline unchanged.
				if (pwTime != null) {
					pwTime = null;
				}
			}

			@Override
			public void onTimeAllYearSelect(String thisyear) {
			}
		});

	}

	/**
	 * A past pick is still stored and shown with only a warning toast; onSendToSign then refuses
	 * to send it.
	 */
	private void showTimeResult(Date date) {
		mChoseDate = date;
		showTime();
		Date currentDate = new Date(System.currentTimeMillis());
		if (mChoseDate != null && currentDate != null && mChoseDate.getTime() < currentDate.getTime()) {
			BaseToast.showShort(this, "签到截止时间需晚于当前时间");
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Only the start-sign reply is handled here, while the wait dialog is dismissed at the end
		// for any tag.
		if (tag.equals(BaseNetWorkFun.TAG_SEND_START_SIGN)) {
			BaseToast.showShort(this, data.getBiz_msg());
			CSigntMessage signtMessage = new CSigntMessage();
			String signId = "";
			// The id is read from the JSON in data; a parse failure leaves it empty, and an empty
			// id is treated the same as a missing one.
			try {
				JSONObject json = new JSONObject(data.getData());
				if (json.has("id")) {
					signId = json.getString("id");
				}
			} catch (Exception e) {
			}
			// Without an id the screen stays open and no result is set; the server message toast
			// has already been shown.
			if ("".equals(signId)) {
				if (CommonDialogUtils.isShowWaitDialog()) {
					CommonDialogUtils.dismissDialog();
				}
				return;
			}
			setBackData(true);
			signtMessage.setSignId(signId);
			signtMessage.setSignTitle(signContext);
			// Posts a sign message carrying the new id and the topic captured at send time.
			ChattingOperationCustom.sendSignMessage(null, signtMessage);
			finish();
		}
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// Errors show a toast only for the start-sign request, while the wait dialog is dismissed
		// for any tag.
		if (tag.equals(BaseNetWorkFun.TAG_SEND_START_SIGN)) {
			BaseToast.showBaseErrorShortByDex(this, errorMessage);
		}
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	/**
	 * Parses a member list from JSON through fromJsonDate; on a parse error the return in finally
	 * hands back the members of the empty MGroupPersonAll created first.
	 */
	private ArrayList<MGroupPerson> getMembersByJson(String json) {
		MGroupPersonAll mGroupPersonAll = new MGroupPersonAll();
		try {
			JSONObject dataObject = new JSONObject(json);
			mGroupPersonAll = BaseNetWorkFun.getInstance().fromJsonDate(dataObject.toString(), mGroupPersonAll.getClass());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return (ArrayList<MGroupPerson>) mGroupPersonAll.getMembers();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
