/*
 * Lists a store's members, sorted and grouped by the first pinyin letter of each nickname.
 * LoadFram reads the mode from the "type" extra and the user id from shared preferences, binds the
 * views and picks one of two adapters over a single shared list. Each onResume posts a request; a
 * successful parse flows through initData, which refills the list, and setNameDatas, which derives
 * the sort letters before sorting and refreshing. A failed request or a non-200 status sends
 * message 0x64, which reveals a retry panel. A pinned header follows scrolling, and the side bar
 * jumps to the first member under a letter.
 */
package com.dorberix.cn.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreVipActivity extends WActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,
									SideBarView.OnTouchingLetterChangedListener{
	/**
	 * Read from the "user_id" preference and sent as the request's user_id parameter.
	 */
	private String userid;
	
	/**
	 * Defaults to 1 when the extra is absent. Mode 1 uses MyStoreVipAdapter and shows the fixed
	 * entries; any other value uses the invite adapter and shows the member counts. The value is
	 * also forwarded to the search screen.
	 */
	private int type;

	private Button search;
	private TextView title,dialog;
	private LinearLayout titleLayout;
	private ListView listView;
	private LinearLayout vipFixedLayout,vipNumLayout;
	private TextView fixItem1Name,fixItem2Name;
	private RelativeLayout  fixedItem1,fixedItem2;
	private PopupWindow popMenu;
	private LayoutInflater inflater;
	private LinearLayout menu1,menu2;
	private RelativeLayout item1,item2,item3;
	
	private TextView allVipNum,addVipNum;
	
	/**
	 * Holds the top-level fields of the latest response, such as status_code, all_user and
	 * month_user.
	 */
	private HashMap<String, String> retMap;
	
	private SideBarView barView;
	private CharacterParser characterParser;
	private MyStoreVipAdapter adapter;
	private MyStoreInviteAdapter inviteAdapter;
	/**
	 * Both adapters wrap this same list, so initData refills it in place instead of replacing it.
	 */
	private ArrayList<MyStoreVipBean> items;
	
	private SettingTopView topView;
	private PinyinComparator pinyinComparator;
	
	private LinearLayout  loadFail;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_vip_layout);
		inflater=LayoutInflater.from(this);
		
		items=new ArrayList<MyStoreVipBean>();
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		type = getIntent().getIntExtra("type", 1);
		userid=SharePreferenceDataUtil.getSharedStringData(this,"user_id");
		
		topView=(SettingTopView) findViewById(R.id.my_store_vip_topview);
		topView.setTitleStr("猫客");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				MyStoreVipActivity.this.finish();
			}
			
			@Override
			public void onMenu(View v) {
				
			}
		});
		
		search=(Button) findViewById(R.id.my_store_vip_search);
		search.setOnClickListener(this);
		
		vipNumLayout=(LinearLayout) findViewById(R.id.my_store_vip_num_layout);
		allVipNum=(TextView) findViewById(R.id.my_store_vip_text1_num);
		addVipNum=(TextView) findViewById(R.id.my_store_vip_text2_num);

		vipFixedLayout=(LinearLayout) findViewById(R.id.vip_fixed_layout);
		fixedItem1=(RelativeLayout) findViewById(R.id.vip_fixed_item1);
		fixedItem2=(RelativeLayout) findViewById(R.id.vip_fixed_item2);
		fixItem1Name=(TextView) findViewById(R.id.vip_fixed_item1_name);
		fixItem2Name=(TextView) findViewById(R.id.vip_fixed_item2_name);
		fixedItem1.setOnClickListener(this);
		fixedItem2.setOnClickListener(this);
		
		// Must run after the two layouts are found and after type is read, since it toggles their
		// visibility by mode.
		updateTypeShow();
		
		item1=(RelativeLayout) findViewById(R.id.my_store_vip_item1);
		item2=(RelativeLayout) findViewById(R.id.my_store_vip_item2);
		item3=(RelativeLayout) findViewById(R.id.my_store_vip_item3);
		
		
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.my_store_vip_listview);
		// Building both adapters over items means whichever one is attached sees each refill.
		adapter=new MyStoreVipAdapter(this, items);
		inviteAdapter=new MyStoreInviteAdapter(this,items);
		if(type==1)
			listView.setAdapter(adapter);
		else 
			listView.setAdapter(inviteAdapter);
		
		listView.setOnItemClickListener(this);
		
		titleLayout=(LinearLayout) findViewById(R.id.my_store_vip_title_layout);
		title=(TextView) findViewById(R.id.my_store_vip_catalog);
		dialog=(TextView) findViewById(R.id.my_store_vip_dialog);
		
		barView=(SideBarView) findViewById(R.id.my_store_vip_sidebar);
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

		loadFail=(LinearLayout) findViewById(R.id.my_store_vip_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		initPopWindow();
	}
	
	private void updateTypeShow(){
		if(type==1){
			vipNumLayout.setVisibility(View.GONE);
			vipFixedLayout.setVisibility(View.VISIBLE);
		}else{
			vipNumLayout.setVisibility(View.VISIBLE);
			vipFixedLayout.setVisibility(View.GONE);
		}
	}
	
	public void sendDataReq() {
		// Skips showing a second wait dialog when one is already on screen.
		if(!(DialogUtils.isShowWaitDialog())){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreVipUrl();
		AjaxParams params=new AjaxParams();
		params.put("user_id", userid);
		params.put("keyWord", "");

		TConstants.printTag("60号，我的会员请求url: "+url);
		TConstants.printTag("我的会员参数: user_id ： "+userid);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) { 
				String str=String.valueOf(t);
			    if(str!=null){
			    	 // Parsing and display go through initData; only a failed request reaches
			    	 // requestError from here.
			    	 JsonResult<MyStoreVipBean> result= VipDataParseUtil.parseMyStoreVipData(str);
			    	 initData(result);
			    }else{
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
	
	/**
	 * Closes the wait dialog and asks the handler to show the retry panel.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的店铺-我的会员返回 : onFailure()");
		handler.sendEmptyMessage(0x64);
	}
	
	/**
	 * Expects a result whose map is non-null. Clearing items before addAll keeps repeated onResume
	 * loads from duplicating members. Sorting comes after setNameDatas, so every item already
	 * carries its sort letter. The wait dialog is closed on both the success path and the error
	 * path.
	 */
	public void initData( JsonResult<MyStoreVipBean> result ) {
		if(retMap!=null)
			retMap.clear();
		retMap = result.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			if(items!=null)
				items.clear();
			allVipNum.setText(retMap.get("all_user"));
			addVipNum.setText(retMap.get("month_user"));
			items.addAll(result.getList());
			TConstants.printTag("会员个数: "+items.size());
			
			setNameDatas();
			Collections.sort(items, pinyinComparator);
			if(type==1)
				adapter.notifyDataSetChanged();
			else
				inviteAdapter.notifyDataSetChanged();
			
			// A new scroll listener is attached on every successful load, replacing the previous
			// one.
			listView.setOnScrollListener(new MyScrollListener());
		}else{
			TConstants.printResponseError("MyStoreVipActivity: initData() : ", retMap);
			handler.sendEmptyMessage(0x64);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	/**
	 * Blank real names and nicknames become "" first, so the loop below never works on a null. The
	 * display name is the real name. The sort letter is the uppercased first character of the
	 * nickname's pinyin; for example, pinyin "zhang" gives "Z". Anything outside A–Z, or an empty
	 * pinyin that leaves sortString as "", gives "#".
	 */
	public void setNameDatas(){
		if(items!=null){
			for(int j=0;j<items.size();j++){
				if(StringUtils.isEmpty1(items.get(j).getReal_name()))
					items.get(j).setReal_name("");
				if(StringUtils.isEmpty1(items.get(j).getNick_name()))
					items.get(j).setNick_name("");
			}
			for(int i=0;i<items.size();i++){
				MyStoreVipBean mdBean=items.get(i);
				//设置显示的数据  	设置真实姓名
				mdBean.setName(items.get(i).getReal_name());
				
				//汉字转换成拼音
				String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if(!StringUtils.isEmpty1(pinyin))
					sortString = pinyin.substring(0, 1).toUpperCase();
				if(sortString.matches("[A-Z]")){
					mdBean.setSortLetters(sortString.toUpperCase());
				}else{
					mdBean.setSortLetters("#");
				}
			}
		}
	}
	
	@Override
	protected void setId() {
		
	}
	@Override
	protected void onResume() {
		// Reloads every time the screen comes back into view, for example on returning from the
		// detail screen.
		super.onResume();
		sendDataReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The tapped member is stored as a Serializable under "data" inside a Bundle, and that
		 // Bundle is put under "item". A receiver must unwrap both levels. position indexes items
		 // directly.
		 Intent  intent=new Intent();
		 intent.setClass(this,MyStoreVipDetailActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("data", items.get(position));
		 intent.putExtra("item", bundle);
		 startActivity(intent);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_store_vip_search:
			Intent intent=new Intent();
			intent.setClass(this,MyStoreVipSearchActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		// Hides the retry panel and sends the request again.
		case R.id.my_store_vip_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Created on the main thread, so it runs there. 0x64 is the only code it handles: it reveals
	 * the retry panel.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x64:
				loadFail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}		
		}
	};

	
	
	/**
	 * Starts at -1, so the first onScroll always sets the header's text and margin.
	 */
	private int lastFirstVisibleItem = -1;
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (items.size() > 0) {
				// A section is the character code of a sort letter, for example 'Z' → 90.
				// nextSecPosition is the first index holding the next row's letter. When it equals
				// firstVisibleItem + 1, the row below begins a new group.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);
				// The margin reset and the title change run only when the top row changes, not on
				// every pixel of scroll.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(items.get(getPositionForSection(section))
							.getSortLetters());
				}

				// Pushes the header up as the last row of a group leaves the screen. With a header
				// height of 40 and a top child bottom of 25, topMargin becomes -15.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (null != childView) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		}

	}

	
	/**
	 * Asks MyStoreVipAdapter for the first index of the touched letter. A result of -1 means no
	 * member has that letter, and the list stays where it is.
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		 //该字母首次出现的位置 
		int position = adapter.getPositionForSection(s.charAt(0));
		if(position != -1){
			listView.setSelection(position);
		}
	}
	
	/**
	 * Returns -1 past the end of the list, for example for firstVisibleItem + 1 on the last row.
	 * No sort letter's code can equal -1.
	 */
	public int getSectionForPosition(int position) {
		TConstants.printTag("可见会员index: "+position);
		if (position < items.size()) {
			MyStoreVipBean noteBean = items.get(position);
			String sortStr = noteBean.getSortLetters();
			return (int) sortStr.charAt(0);
		}
		return -1;
	}

	/**
	 * Linear scan that returns the first index whose uppercased sort letter has this character
	 * code, or -1 when no item has it.
	 */
	public int getPositionForSection(int seection) {
		for (int i = 0; i < items.size(); i++) {

			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == seection) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The popup's background is set so it can be dismissed by touches outside it. Both menu rows
	 * share this activity's click listener.
	 */
	public void initPopWindow() {
		View popView = inflater.inflate(R.layout.my_store_vio_menu_layout,
				null);
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		menu1=(LinearLayout) popView.findViewById(R.id.vip_menu_item1);
		menu2=(LinearLayout) popView.findViewById(R.id.vip_menu_item2);
		
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
	}

	public void showPopMenu(View parent) {
		int[] arrayOfInt = new int[2];
		parent.getLocationOnScreen(arrayOfInt);
		int x = arrayOfInt[0];
		// The menu opens just under the parent. With the parent's top at 200, a height of 100 and
		// a bottom padding of 10, y becomes 310.
		int y = arrayOfInt[1] + parent.getHeight()+parent.getPaddingBottom();
		TConstants.printTag("x: "+x+" Y : "+y+" h : "+parent.getHeight()+" pad : "+parent.getPaddingBottom());
		showMenu(parent, x, y, 0);
	}
	
	public void showMenu(View parent, int x, int y, int position) {
		// Focus and outside touch are set after the window is shown, and update() applies them to
		// the live popup.
		popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
	}
}
