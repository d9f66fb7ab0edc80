/*
 * Fetches the people linked to the logged-in user from the server and shows them in a list grouped
 * by initial letter. There are two modes: type 1, the default, and any other type value. LoadFram
 * wires the views and builds both adapters over one shared items list, and onResume starts a
 * request through sendDataReq. The response goes to initData on success, or to requestError on
 * failure, which shows a retry layout. initData refills items in place, gives each entry a sort
 * letter from its nickname's pinyin, sorts the list and refreshes the attached adapter. The side
 * bar jumps to a letter, and MyScrollListener keeps a sticky letter header above the rows.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonMyStoreVipActivity extends CommonBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener {
	private CommonSettingTopView topView;
	private TextView search;
    private LinearLayout vipNumLayout;
    private TextView allVipNum;
    private TextView addVipNum;
    private LinearLayout vipFixedLayout;
    private RelativeLayout fixedItem1;
    private RelativeLayout fixedItem2;
    private TextView fixItem1Name;
    private TextView fixItem2Name;

    private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;

    private LayoutInflater inflater;
	private ListView listView;
    private LinearLayout loadFail;
	private LinearLayout titleLayout;
	private TextView title;
	private TextView dialog;
	private CommonSideBarView barView;
    private CommonMyStoreVipAdapter adapter;
    private CommonMyStoreInviteAdapter inviteAdapter;
	/**
	 * First visible row seen in the last onScroll call; -1 means no scroll has been handled yet,
	 * so the header text is set on the first call.
	 */
	private int lastFirstVisibleItem = -1;

    /**
     * Both adapters hold this same list object, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapters showing stale rows.
     */
    private ArrayList<CommonMyStoreVipBean> items;
    /**
     * Response map of the last load, holding status_code and the two counts.
     */
    private HashMap<String, String> retMap;

    private String userid;

	private CharacterParser characterParser;
	private CommonPinyinComparator pinyinComparator;

    private int type;//类型type 1：会员 2：邀请卖货
    private PopupWindow popMenu;
    private LinearLayout menu1;
    private LinearLayout menu2;


	@Override
	protected void InitView() {

    }

	@Override
	protected void LoadFram() {

		setContentView(R.layout.common_my_store_vip_layout);
        inflater = LayoutInflater.from(this);
        items = new ArrayList<CommonMyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();

        // A missing extra falls back to type 1.
        type = getIntent().getIntExtra("type", 1);
        // This value is posted as user_id on every request.
        userid = SharePreferenceDataUtil.getSharedStringData(CommonMyStoreVipActivity.this, "user_id");


        topView = (CommonSettingTopView) findViewById(R.id.my_store_vip_topview);
        topView.setTitleStr("猫客");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenu(View v) {

            }
        });

        search = (TextView) findViewById(R.id.my_store_vip_search);
        search.setOnClickListener(this);


        vipNumLayout = (LinearLayout) findViewById(R.id.my_store_vip_num_layout);
        allVipNum = (TextView) findViewById(R.id.my_store_vip_text1_num);
        addVipNum = (TextView) findViewById(R.id.my_store_vip_text2_num);

        vipFixedLayout = (LinearLayout) findViewById(R.id.vip_fixed_layout);
        fixedItem1 = (RelativeLayout) findViewById(R.id.vip_fixed_item1);
        fixedItem2 = (RelativeLayout) findViewById(R.id.vip_fixed_item2);
        fixItem1Name = (TextView) findViewById(R.id.vip_fixed_item1_name);
        fixItem2Name = (TextView) findViewById(R.id.vip_fixed_item2_name);
        fixedItem1.setOnClickListener(this);
        fixedItem2.setOnClickListener(this);

        // Must run after the count and fixed layouts are looked up, because it toggles their
        // visibility by type.
        updateTypeShow();

        item1 = (RelativeLayout) findViewById(R.id.my_store_vip_item1);
		item2 = (RelativeLayout) findViewById(R.id.my_store_vip_item2);
		item3 = (RelativeLayout) findViewById(R.id.my_store_vip_item3);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.my_store_vip_listview);
        // Both adapters wrap items; only the one matching type is attached, and initData notifies
        // only that one.
        adapter = new CommonMyStoreVipAdapter(this, items);
        inviteAdapter = new CommonMyStoreInviteAdapter(this , items);
        if (type == 1){
            listView.setAdapter(adapter);// 1：会员 2：邀请卖货
        }else{
            listView.setAdapter(inviteAdapter);
        }
		listView.setOnItemClickListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.my_store_vip_title_layout);
		title = (TextView) findViewById(R.id.my_store_vip_catalog);
		dialog = (TextView) findViewById(R.id.my_store_vip_dialog);
		barView = (CommonSideBarView) findViewById(R.id.my_store_vip_sidebar);
		// The side bar shows the touched letter in this overlay view and reports it through
		// onTouchingLetterChanged.
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

        loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
        loadFail.setOnClickListener(this);

        // Builds the popup once; showPopMenu reuses it.
        initPopWindow();
    }

	@Override
	public int getLayoutId() {
		return 0;
	}

    private void updateTypeShow() {
        // Type 1 hides the count row and shows the fixed entries; any other type does the reverse.
        if (type == 1){
            vipNumLayout.setVisibility(View.GONE);
            vipFixedLayout.setVisibility(View.VISIBLE);
        }else{
            vipNumLayout.setVisibility(View.VISIBLE);
            vipFixedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts user_id with an empty keyWord, so the full list comes back; the search screen handles
     * filtering.
     */
    public void sendDataReq(){

        // The check stops a retry or a repeated onResume from stacking a second wait dialog.
        if(!CommonDialogUtils.isShowWaitDialog()){
            CommonDialogUtils.showWaitDialog(CommonMyStoreVipActivity.this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getMyStoreVipUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", userid);
        params.put("keyWord", "");
        TConstants.printTag("60号，我的会员请求url: "+url);
        TConstants.printTag("我的会员参数: user_id ： "+ userid);

        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }
                    @Override
                    public void onSuccess(Object t) {
                        String str = String.valueOf(t);
                        if (str != null){
                            // The parsed result carries both the status map and the list, so
                            // initData decides success from status_code rather than from the
                            // transport.
                            CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMyStoreVipData(str);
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

    public void requestError(){
        if(CommonDialogUtils.isShowWaitDialog()){
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("我的店铺-我的会员返回 : onFailure()");
        // Goes through the handler so the retry layout is shown from the main looper, whichever
        // thread runs this callback.
        handler.sendEmptyMessage(100);
    }

    /**
     * Message 100 is the only code handled. Both the transport failure path and a non-200 status
     * post it to reveal the retry layout.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public void initData(CommonJsonResult<CommonMyStoreVipBean> result){
        if (retMap != null){
            retMap.clear();
        }
        // Every later step reads status and counts from this map.
        retMap = result.getRetMap();
        // Only status "200" refills the list; any other status leaves the old rows in place and
        // shows the retry layout.
        if ("200".equals(retMap.get("status_code"))){
            if (items != null){
                items.clear();
            }
            allVipNum.setText(retMap.get("all_user"));
            addVipNum.setText(retMap.get("month_user"));
            // Refilling the shared list in place keeps both adapters pointing at the new data.
            items.addAll(result.getList());
            TConstants.printTag("会员个数: " + items.size());
            // Sort letters must be set before sorting, since the comparator and every section
            // lookup read them.
            setNameDatas();
            Collections.sort(items, pinyinComparator);
            if (type == 1){
                adapter.notifyDataSetChanged();
            }else{
                inviteAdapter.notifyDataSetChanged();
            }
            // Installed only after a successful load; each load replaces the previous listener
            // with a new one.
            listView.setOnScrollListener(new MyScrollListener());
        }else{
            TConstants.printResponseError("CommonMyStoreVipActivity: initData() : ",retMap);
            handler.sendEmptyMessage(100);
        }
        // The dialog is dismissed on both branches, so a non-200 response does not leave it
        // spinning.
        if(CommonDialogUtils.isShowWaitDialog()){
            CommonDialogUtils.dismissDialog();
        }
    }


    public void setNameDatas() {
        if (items == null) {
            return;
        }
        // Empty names become "" first, so the pinyin and name steps below get a string to work
        // with.
        for (int j = 0; j < items.size(); j++) {
            if (StringUtils.isEmpty1(items.get(j).getReal_name())) {
                items.get(j).setReal_name("");
            }
            if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                items.get(j).setNick_name("");
            }
        }

        for (int i = 0; i < items.size(); i++) {
            CommonMyStoreVipBean bean = items.get(i);
            // The display name comes from real_name, while the sort letter comes from nick_name.
            bean.setName(items.get(i).getReal_name());
            String py = CommonUtil.converterToPinYin(items.get(i).getNick_name());
            String sortStr="";
            // The letter is the uppercased first character of the pinyin. For example, a nickname
            // whose pinyin begins with "z" yields "Z", and one beginning with a digit yields "1".
            if(!StringUtils.isEmpty1(py)) {
                sortStr = py.substring(0, 1).toUpperCase();
            }

            // Anything outside A–Z, such as the "1" above or an empty nickname, is grouped under
            // "#".
            if (sortStr.matches("[A-Z]")) {
                bean.setSortLetters(sortStr.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, for example after the detail
        // screen closes.
        sendDataReq();
    }

	@Override
	protected void onFaildedLayoutOnClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Intent intent = new Intent();
        intent.setClass(this, CommonMyStoreVipDetailActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable requires the bean to be Serializable; the detail screen receives it
        // under "data" inside the "item" bundle.
        bundle.putSerializable("data", items.get(position));
        intent.putExtra("item", bundle);
        startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.my_store_vip_search) {//搜索
                Intent intent = new Intent();
                intent.setClass(CommonMyStoreVipActivity.this, CommonMyStoreVipSearchActivity.class);
                // The search screen gets the same type, so it can show the matching mode.
                intent.putExtra("type", type);
                startActivity(intent);
        } else if (i == R.id.load_fail_lly) {
                // Hides the retry layout before reloading; a failed reload shows it again through
                // message 100.
                loadFail.setVisibility(View.GONE);
                sendDataReq();
        } else if (i == R.id.vip_menu_item1) {
        } else if (i == R.id.vip_menu_item2) {
        } else if (i == R.id.vip_fixed_item1) {
        } else if (i == R.id.vip_fixed_item2) {
        }
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The lookup uses the member adapter even in invite mode; this works because both adapters
		// index the same items list.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * Returns the character code of the row's sort letter, for example 66 for "B", or -1 when the
	 * position is past the end or has no letter.
	 */
	public int getSectionForPosition(int position) {
		TConstants.printTag("可见会员index: "+position);
        if (position<items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters())){
			return items.get(position).getSortLetters().charAt(0);
		}else{
			return -1;
		}
	}

	/**
	 * Linear scan for the first row whose uppercased sort letter matches. Because items is sorted,
	 * that row is the head of its letter group. It returns -1 when no row has the letter.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)){
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}


    /**
     * Pins the current letter in titleLayout and, when the next row starts a new group, slides the
     * header up so the next group pushes it out.
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Nothing is done for an empty list, so an empty result never reaches the lookups.
			if (items.size()>0){
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				// At the last row nextSection is -1, so this yields -1 and the push branch below
				// never runs.
				int nextSecPosition = getPositionForSection(+nextSection);
				if (section == -1){
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					// Only reset when the first visible row changes, so a push offset set below is
					// not cleared on every scroll event inside the same row.
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				}
				// The push applies only when the row right after the first visible one heads a new
				// letter group.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						// Example: a 40 px header with the first child's bottom at 25 px gets a
						// topMargin of -15 px, shifting it up as the group scrolls away.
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

    public void initPopWindow(){
        View popView = inflater.inflate(R.layout.common_my_store_vio_menu_layout, null);
        popMenu = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is given a transparent background drawable.
        popMenu.setBackgroundDrawable(new ColorDrawable(0));
        menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
        menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
        // Both menu entries route to the activity's onClick.
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
    }

    public void showPopMenu(View parent) {
        int[] arrayOfInt = new int[2];
        // 通过getLocationOnScreen获得PopupWindow弹出位置使用的相对坐标X和Y坐标的值
        parent.getLocationOnScreen(arrayOfInt);
        int x = arrayOfInt[0];
        // Places the popup under the anchor. For example, an anchor at screen y 200, height 48 and
        // bottom padding 8 gives y = 256.
        int y = arrayOfInt[1] + parent.getHeight() + parent.getPaddingBottom();
        TConstants.printTag("x: "+x +" Y : "+y + " h : " + parent.getHeight() +" pad : "+ parent.getPaddingBottom());
        showMenu(parent,x, y, 0);
    }


    public void showMenu(View parent, int x, int y, int position) {

        // NO_GRAVITY treats x and y as offsets from the window's top-left. update() applies the
        // focus and outside-touch flags set after showing.
        popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);//显示popWindow
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.update();
    }

}
