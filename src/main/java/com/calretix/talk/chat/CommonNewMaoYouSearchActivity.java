/*
 * Searches for a cat friend by mobile number and hands the match to the friend detail screen.
 * clickSearch checks that the field holds exactly 11 characters, stores the text in searchWordStr
 * and calls sendDataReq. sendDataReq issues a GET and passes the parsed reply to initData. On
 * status "0", initData opens CommonMyFriendDetailActivity for the first result and closes this
 * screen. A network failure goes through requestError and the handler field, which swap the list
 * for a retry layout; tapping that layout resends the stored searchWordStr.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 新增猫友搜索页面：通过手机号搜索并添加猫友
 */
public class CommonNewMaoYouSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView searchBut;
	private ImageView clearBut;
	private EditText searchStr;
	private View backImg;

	/**
	 * Holds the last value that passed clickSearch. It starts empty, and a retry from the failure
	 * layout resends it.
	 */
	private String searchWordStr;
	/**
	 * Status map of the latest reply, read for status_code and show_msg.
	 */
	private HashMap<String, String> retMap;
	private ArrayList<CommonMyStoreVipBean> items;
	private CommonMyStoreVipBean item;
	private CommonNewMaoYouAdapter adapter;
	private ListView listView;
	private int type;
	private LinearLayout loadFail;

	@Override
	protected void onFaildedLayoutOnClick() {

	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_new_maoyou_search_layout);
		searchWordStr = "";
		items = new ArrayList<>();
		type = getIntent().getIntExtra("type",1);
		backImg = findViewById(R.id.new_maoyou_search_back_img);
		backImg.setOnClickListener(this);

		clearBut = (ImageView) findViewById(R.id.new_maoyou_search_clear_but);
		searchBut = (TextView) findViewById(R.id.new_maoyou_search_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);

		searchStr = (EditText) findViewById(R.id.new_maoyou_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear button visible only while the field holds text, so emptying the
				// field through the clear button hides the button again.
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});

		adapter = new CommonNewMaoYouAdapter(this, items);
		listView = (ListView) findViewById(R.id.new_maoyou_search_list);
		loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFail.setOnClickListener(this);

		searchStr.requestFocus();
		searchStr.setFocusable(true);

		// 延迟弹出软键盘
		Handler handler=new Handler();
		// Uses a local Handler, separate from the handler field, to show the keyboard for
		// searchStr 800 ms after setup.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager)searchStr.getContext().
								getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchStr, 0);
			}
		}, 800);
	}


	@Override
	public int getLayoutId() {
		return 0;
	}

	/**
	 * 发送搜索请求
	 */
	@SuppressWarnings("unchecked")
	public void sendDataReq() {
		// Opens the wait dialog only if none is showing, so a retry while one is up does not open
		// a second.
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getSearchMaoYouUrl();
		// The number is appended URL-encoded. clickSearch only gets here with exactly 11 characters,
		// but a retry from the failure layout resends the last searched value.
		url = url + "?" + "mobile=" + Uri.encode(searchWordStr);
		TConstants.printTag("买家Get：新猫搜索url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					// The parser turns the raw reply into a status map plus a list of
					// CommonMyStoreVipBean, and initData acts on both.
					initData(CommonVipDataParseUtil.parseSearchMaoYouData(str));
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure takes the same path as any other requestError call: the dialog
				// is dismissed and the retry layout is shown.
				requestError();
			}

		});
	}


	/**
	 * Closes any wait dialog and posts message 100, which makes the handler hide the list and show
	 * the retry layout.
	 */
	public void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("新猫搜索返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}
	/**
	 * Created along with the activity, so handleMessage runs on the thread that built it. Only
	 * what 100 does anything.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					loadFail.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * 分解处理拿到的数据
	 * 
	 * @param result
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		// Empties the previous status map before the field is pointed at the new one.
		if(retMap!=null){
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if(items != null){
				items.clear();
			}
			// On status "0" the list is read at index 0, so the reply must hold at least one user.
			items.addAll(result.getList());
			item = result.getList().get(0);
			TConstants.printTag("会员个数: " + items.size() + " user_id："+items.get(0).getUser_id());
			// Passes the first user's id and friend flag, plus create=true, to the detail screen.
			// It then finishes, so this search screen is closed once the detail opens.
			Intent intent = new Intent(this,CommonMyFriendDetailActivity.class);
			intent.putExtra("friend_id",item.getUser_id());
			intent.putExtra("is_friend",item.isIs_friend());
			intent.putExtra("create",true);
			startActivity(intent);
			finish();
		} else {
			// Any other status logs the map and shows the server's show_msg, and the screen stays
			// open for another search.
			TConstants.printResponseError("CommonNewMaoYouSearchActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// Reached after both branches, so the wait dialog closes whatever the status.
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.new_maoyou_search_back_img) {	// 返回键
			finish();
		} else if (i == R.id.load_fail_lly) {
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
		} else if (i == R.id.new_maoyou_search_clear_but) {	// 清除
			searchStr.setText("");
		} else if (i == R.id.new_maoyou_search_search_but) { // 搜索
			clickSearch();
		}
	}

	/**
	 * Shows the same prompt for a missing, empty or wrong-length entry. Only length is checked, so
	 * "12345" (5 characters) is rejected, while any 11 characters, digits or not, are sent.
	 */
	public void clickSearch(){
		if (searchStr.getText() != null)
		{
			searchWordStr = searchStr.getText().toString();
			if(StringUtils.isEmpty(searchWordStr)){
				CommonDialogShow.showMessage(this,"请输入11位手机号");
			}else if(searchWordStr.length() != 11){
				CommonDialogShow.showMessage(this, "请输入11位手机号");
			}else{
				sendDataReq();
			}
		}else{
			CommonDialogShow.showMessage(this,"请输入11位手机号");
		}
	}

}
