/*
 * Searches the user's store members by keyword and lists the results. The stored user id and the
 * typed keyword are posted to the member search endpoint, and the reply is parsed into member
 * beans. Those beans replace the contents of one shared list, get a sort letter each, and are
 * sorted with pinyinComparator. The list is shown through one of two adapters, picked once from
 * the "type" extra. A failed or rejected request reveals a retry panel through handler message
 * 100, and tapping that panel resends the last keyword.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SettingTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索会员
 */
public class MyStoreVipSearchActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView noContent;
	private SettingTopView topView;
	private EditText searchStr;
	private ImageView clearBut;
	private TextView searchBut;
	private ListView listView;
	private MyStoreVipSearchAdapter adapter;
	private MyStoreInviteAdapter inviteAdapter;

	/**
	 * Both adapters hold this same list instance, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private ArrayList<MyStoreVipBean> items;

	private HashMap<String, String> retMap;

	private String userid;
	/**
	 * The last submitted keyword; the retry panel reuses it without rereading the text box.
	 */
	private String searchWordStr;
	private RelativeLayout klmIcon;
	private LinearLayout loadFail;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * 1, which is also the default when the extra is absent, selects the search adapter; any other
	 * value selects the invite adapter, both here and when choosing which adapter to notify.
	 */
	private int type;

	/**
	 * Message 100 only reveals the load-fail panel; it is sent both on network failure and on a
	 * non-200 status.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_vip_search_layout);

		// Created before the adapters are built because both of them keep a reference to this
		// exact list.
		items = new ArrayList<MyStoreVipBean>();

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		type = getIntent().getIntExtra("type", 1);

		userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		topView = (SettingTopView) findViewById(R.id.my_store_vip_search_topview);
		topView.setTitleStr("猫友-搜索");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View view) {

			}
		});

		clearBut = (ImageView) findViewById(R.id.my_store_vip_search_clear_but);
		searchBut = (TextView) findViewById(R.id.my_store_vip_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);

		klmIcon = (RelativeLayout) findViewById(R.id.my_store_vip_search_klm_icon);

		searchStr = (EditText) findViewById(R.id.my_store_vip_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear button visible only while the box holds at least one character.
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});

		adapter = new MyStoreVipSearchAdapter(this, items);
		inviteAdapter = new MyStoreInviteAdapter(this, items);

		listView = (ListView) findViewById(R.id.my_store_vip_search_listview);
		if (type == 1) {
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(inviteAdapter);
		}

		listView.setOnItemClickListener(this);

		noContent = (TextView) findViewById(R.id.my_store_vip_search_no_friends);

		loadFail = (LinearLayout) findViewById(R.id.my_store_vip_load_fail_lly);
		loadFail.setOnClickListener(this);
	}

	// 请求数据
	public void sendDataReq() {
		// Skips showing a second wait dialog when one is already up.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyStoreVipUrl();

		AjaxParams params = new AjaxParams();
		params.put("user_id", userid);
		params.put("keyWord", searchWordStr);

		TConstants.printTag("我的会员搜索Url : " + url);

		TConstants.printTag("我的会员搜索参数 : " + "user_id : " + userid + " keyWord: " + searchWordStr);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					JsonResult<MyStoreVipBean> data = VipDataParseUtil.parseMyStoreVipData(str);
					initData(data);
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的店铺-我的会员搜索返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	public void initData(JsonResult<MyStoreVipBean> result) {
		// Empties the previous response map before the reference is replaced with the new one.
		if (retMap != null) {
			retMap.clear();
		}

		retMap = result.getRetMap();

		String code = retMap.get("status_code");
		// Only status "200" counts as success; any other code leaves the previous results in items
		// and shows the retry panel.
		if ("200".equals(code)) {
			if (items != null) {
				items.clear();
			}

			items.addAll(result.getList());

			// Names and sort letters are filled in first, so the beans carry them before
			// pinyinComparator orders the list.
			setNameDatas();
			Collections.sort(items, pinyinComparator);

			if (items.size() > 0) {
				klmIcon.setVisibility(View.GONE);
			} else {
				klmIcon.setVisibility(View.VISIBLE);
			}

			if (type == 1) {
				adapter.notifyDataSetChanged();
			} else {
				inviteAdapter.notifyDataSetChanged();
			}
		} else {
			TConstants.printResponseError("MyStoreVipSearchActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}

		// Runs on both paths, so after a failed search the previous results, or the empty label,
		// stay on screen.
		if (items.size() == 0) {
			listView.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noContent.setVisibility(View.GONE);
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * The first pass sets every real name that StringUtils.isEmpty1 flags to "". The second pass
	 * copies real_name into name and takes the sort letter from the pinyin of nick_name: for
	 * example "zhangsan" gives "Z", while empty pinyin or a first character such as "3" gives "#".
	 */
	public void setNameDatas() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getReal_name())) {
					items.get(j).setReal_name("");
				}
			}

			for (int i = 0; i < items.size(); i++) {
				MyStoreVipBean item = items.get(i);
				item.setName(items.get(i).getReal_name());
				String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String sortLetters = "";
				if (!StringUtils.isEmpty1(pinyin)) {
					sortLetters = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortLetters.matches("[A-Z]")) {
					item.setSortLetters(sortLetters.toUpperCase());
				} else {
					item.setSortLetters("#");
				}
			}
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, MyStoreVipDetailActivity.class);

		Bundle bundle = new Bundle();
		// The bean goes in under "data" inside a Bundle stored as the "item" extra, so the detail
		// screen must read both keys.
		bundle.putSerializable("data", items.get(position));
		intent.putExtra("item", bundle);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_store_vip_search_but:
			clickSearch();
			break;
		case R.id.my_store_vip_search_clear_but:
			// Clearing the text fires the watcher, which hides the clear button again.
			searchStr.setText("");
			break;
		case R.id.my_store_vip_load_fail_lly:
			// Hides the panel and repeats the request with the stored keyword.
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;
		}
	}

	/**
	 * An empty keyword, as StringUtils.isEmpty judges it, only shows a prompt and sends no
	 * request.
	 */
	public void clickSearch() {
		if (searchStr.getText() != null) {
			searchWordStr = searchStr.getText().toString();
			if (StringUtils.isEmpty(searchWordStr)) {
				DialogShow.showMessage(this, "亲，请输入搜索关键字");
			} else {
				sendDataReq();
			}
		} else {
			DialogShow.showMessage(this, "亲，请输入搜索关键字");
		}
	}
}
