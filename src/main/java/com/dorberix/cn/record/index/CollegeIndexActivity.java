/*
 * Drives a course home screen: it fetches one page of course data, flattens it into a banner row,
 * a menu row and tagged course groups for a list, and adds a daily sign-in popup, course collect
 * toggling and sharing on top. Each onResume resets paging and calls sendDataReq. A 200 response
 * goes through parseData into setData and also posts message 104, so the sign-in status request
 * runs afterwards from the handler. A per-day counter kept in shared preferences as "date:count"
 * decides, together with the firstIn flag and the server's load_time limit, whether the sign-in
 * dialog pops up unasked. Every request shows the same wait dialog, and each parse or error path
 * dismisses it when done.
 */
package com.dorberix.cn.record.index;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordListActivity;
import com.dorberix.cn.record.classify.ClassifyActivity1;
import com.dorberix.cn.record.classify_detail.ClassifyDetailActivity;
import com.dorberix.cn.record.course_collect.CollectCourseActivity;
import com.dorberix.cn.record.model.BannerItems;
import com.dorberix.cn.record.model.PCourseAllBean;
import com.dorberix.cn.record.online.lecturer.LecturerListActivity;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.talk.utils.TimeUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollegeIndexActivity extends WActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView1.IXListViewListener,
		CollegeIndexAdapter.CourseMenuClickListener,PlatformActionListener,SharePopupWindow.SharePlatformListener {
	/**
	 * Shared-preferences key for the sign-in counter; the stored value is today's date from
	 * TimeUtil.getTime1, a colon, then the count of sign-in popups shown that day.
	 */
	public static final String SIGN_IN_STR = "sign_in_load_time";
	
	@InjectView(id=R.id.set_top_back_img)
	private ImageView back;
	@InjectView(id=R.id.college_index_listview)
	private ListView listView;
	@InjectView(id=R.id.all_load_fail_lly)
	private LinearLayout failLayout;
	@InjectView(id=R.id.all_no_data_layout)//没数据页面
	private RelativeLayout noDataLayout;
	@InjectView(id=R.id.no_data_str)
	private TextView title;
	@InjectView(id=R.id.sign_in)
	private ImageView signIn;
	@InjectView(id=R.id.no_data_str)
	private TextView noDataHint;
	
	@InjectView(id=R.id.college_index_main)
	private RelativeLayout main;
	
	private CollegeIndexAdapter adapter;
	private HashMap<String,String> result = null;
	
	private boolean isRefresh;
	private int allPage;
	/**
	 * Set to -1 after a reset in LoadFram or onResume, 1 while paging back in onRefresh, and 0
	 * while paging forward in onLoadMore.
	 */
	private byte upAction;
	
	/**
	 * Rows shown by the list, as built in setData: index 0 is the banner, index 1 the menu, then
	 * the course groups; the click and button callbacks index into this same list.
	 */
	private ArrayList<PCourseItem> items;
	private ArrayList<PCourseTypeItem> courseItems;
	private PCourseAllBean allBean;
	private ArrayList<CourseMenuItem> menuItems;
	private PCourseMenuType menuItem;
	private BannerItems bannerItem;
	private boolean firseLoad;//是否初次加载  login后数据刷新
	private String userId;
	private int itemCount;
	/**
	 * Today's popup count as a decimal string, parsed in LoadFram; it is reset to "0" when the
	 * stored date is not today, and is compared against times.
	 */
	private String loadTime;
	/**
	 * Daily popup limit taken from load_time in the index response; the sign-in checks read an
	 * empty value as "1".
	 */
	private String times;
	/**
	 * Stays true until the first automatic sign-in popup on this screen instance, so that popup
	 * appears at most once while the activity lives.
	 */
	private boolean firstIn;
	/**
	 * Set when the user taps the right-hand sign-in icon, so parseSignInData shows the dialog even
	 * when the daily limit or firstIn would block it; cleared after each 200 sign-in status reply.
	 */
	private boolean clickSignBut;
	
	private int pageIndex;
	private int pageSize = 12;
	/**
	 * total_num from the last successful index response; reset to "0" on every reload.
	 */
	private String nums;


	@Override
	protected void InitView() {
		noDataHint.setText("暂无课程");
		back.setOnClickListener(this);
		setTopViewTitle("萌猫学堂");
		signIn.setOnClickListener(this);
		
		showRightImage(0);
		setRightImageResource(R.drawable.sign_in_icon);
		// The right-hand sign-in icon marks the request as user-initiated before asking for
		// sign-in status, so the dialog is shown whatever the daily count is.
		setRightImgCallback(new CommonBaseActivity.RightImgCallback() {
			
			@Override
			public void onClick() {
				clickSignBut = true;
				sendSignInDataReq();

			}
		});
		
		// The adapter is built over the items list created in LoadFram, so that list has to exist
		// before this runs; setData later refills it in place instead of replacing it.
		adapter = new CollegeIndexAdapter(this, items);
		adapter.setMenuListener(this);
		listView.setAdapter(adapter);
		failLayout.setOnClickListener(this);
		
		showRightImage01(0);
		setRightImage01Resource(R.drawable.search_but);
		setRightImg01Callback(new CommonBaseActivity.RightImgCallback() {

			@Override
			public void onClick() {
				Intent intent = new Intent(CollegeIndexActivity.this,CollegeIndexSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.college_index_layout);
		firstIn = true;
		userId = User.getInstance().getId(this);
		// The stored value has the form "date:count"; an absent or empty value leaves loadTime
		// empty and takes the first branch below.
		loadTime = SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), SIGN_IN_STR);
		clickSignBut = false;
		
		if(StringUtils.isEmpty1(loadTime)){
			loadTime = "0";
			setLoadTime(loadTime);
		}else{
			// Example: a stored value whose date part is today and whose count part is "2" yields
			// loadTime "2", while an older date resets the count to "0" and rewrites it with
			// today's date. A value with an empty date part, such as ":3", keeps "3" without any
			// date check.
			String[] lT = loadTime.split(":");
			if(StringUtils.isEmpty1(lT[0])){
				loadTime = lT[1];
			}else{
				if(!lT[0].equals(TimeUtil.getTime1(System.currentTimeMillis()))){
					loadTime = "0";
					setLoadTime(loadTime);
				}else{
					loadTime = lT[1];
				}
			}
		}
		TConstants.printTag("loadTime : "+loadTime);
		
		// Paging and counters start from the first page; onResume sets the same values again
		// before each load.
		firseLoad = true;
		pageIndex = 1;
		upAction = -1;
		nums = "0";

		items = new ArrayList<PCourseItem>();
		courseItems = new ArrayList<PCourseTypeItem>();
		menuItems = new ArrayList<CourseMenuItem>();
		menuItem = new PCourseMenuType();
		bannerItem = new BannerItems();
		allBean = new PCourseAllBean();
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setId() {
		
	}


	
	public void sendDataReq() {
		// Shows the shared wait dialog only if none is up, so overlapping requests don't stack
		// dialogs; whichever parse or error path finishes first dismisses it.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getCollegeIndexUrl();
		AjaxParams params = new AjaxParams();
		params.put("page", "" + pageIndex);
		params.put("page_size", "" + pageSize);
		params.put("user_id", userId);
		TConstants.printTag("萌猫学堂：" + url);
		TConstants.printTag("萌猫学堂参数：" + "user_id : "+userId+" page : " +pageIndex+ " page_size : " + pageSize);

		// A null body and a transport failure both end in reqError, which swaps the list for the
		// retry layout.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String jsStr = String.valueOf(t);
							parseData(CollegeIndexParseDataUtil.parseCollegeIndexNewData(jsStr));
						} else {
							reqError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqError();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**
	 * Only status_code "200" counts as success; any other code logs the map and shows the server's
	 * show_msg text.
	 */
	public void parseData(JsonResult<PCourseAllBean> rs){
		result = rs.getRetMap();
		if ("200".equals(result.get("status_code"))) {
			nums = result.get("total_num");
			times = result.get("load_time");

			// Queues the sign-in status request on the handler instead of running it inside this
			// method, so the list is filled and the wait dialog handled here first.
			handler.sendEmptyMessage(104);
			
			// Only the first bean of the result list is used; an empty list keeps the previous
			// allBean, so setData redraws the last data.
			if(rs.getList().size() > 0){
				allBean =  rs.getList().get(0);
			}
			
			setData();
		}else{
			TConstants.printResponseError("CollegezIndexActivity: parseData() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Rebuilds the rows in a fixed order: banner at 0, menu at 1, then every tag course group.
	 * onItemClick, butClick and butShare rely on these positions.
	 */
	public void setData() {
		if(items != null){
			items.clear();
		}
		bannerItem.setBanners(allBean.getLunbo_pic());
		menuItem.setMenuItems(allBean.getPics());
		
		items.add(bannerItem);
		items.add(menuItem);
		items.addAll(allBean.getTag_course());
		adapter.notifyDataSetChanged();
		adapter.setLiveness(allBean.getLiveness());
	}
	
	/**
	 * Example: loadTime "0" and times "1" give 0 < 1, so while firstIn is still true the status
	 * request is sent once and firstIn turns false. Integer.parseInt throws on a non-numeric
	 * string in either field.
	 */
	public void setShowSignIn() {
		if(StringUtils.isEmpty1(times)){
			times = "1";
		}
		if(Integer.parseInt(loadTime) < Integer.parseInt(times) && firstIn){
			sendSignInDataReq();
			firstIn = false;
		}
	}
	
	/**
	 * Makes the same test as setShowSignIn, with no side effect beyond defaulting times;
	 * parseSignInData uses it to decide on an automatic popup.
	 */
	public boolean canShowSignIn() {
		if(StringUtils.isEmpty1(times)){
			times = "1";
		}
		return Integer.parseInt(loadTime) < Integer.parseInt(times) && firstIn;
	}
	
	/**
	 * Stores today's date with loadTime plus one, so "0" becomes "1". The loadTime field itself
	 * keeps its old value until LoadFram reads the preference again.
	 */
	public void updateSignInTime() {
		String times = String.valueOf(Integer.parseInt(loadTime) + 1);
		setLoadTime(times);
	}

	/**
	 * Always stamps the current date, so writing a count also rolls the stored date forward to
	 * today.
	 */
	public void setLoadTime(String times) {
		String s = TimeUtil.getTime1(System.currentTimeMillis());
		s += ":" + times;
		SharePreferenceDataUtil.setSharedStringData(getApplicationContext(), SIGN_IN_STR, s);
	}
	
	/**
	 * Dismisses any wait dialog before posting 101, which hides the list and shows the failure
	 * layout.
	 */
	public void reqError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(101);
	}
	
	/**
	 * Message codes: 101 shows the load failure view, 102 the empty-data view, 103 a sign-in
	 * failure toast, and 104 starts the sign-in status request. The handler is bound to the looper
	 * of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				failLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 102:
				//无数据
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			case 103:
				DialogShow.showMessage(CollegeIndexActivity.this, "签到失败");
				break;
			case 104:
				sendSignInDataReq();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * These hold the last sign-in dialog of this screen. reqSignInError and
	 * parseSignIn dismiss it through this reference.
	 */
	private android.app.AlertDialog.Builder builder = null;
	private android.app.AlertDialog dialog = null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the failure layout only brings the list view back; it does not send a new
		// request.
		case R.id.all_load_fail_lly:
			failLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		case R.id.set_top_back_img:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("点击："+pos);
		//课程
		if(items.get(pos - 1) instanceof CourseItem){
			CourseItem item = (CourseItem) items.get(pos - 1);
			Intent intent = new Intent(this,HtmlPageWithShareActivity.class);
			intent.putExtra("share_image_url", item.getCourseware_recommend_image());//分享图片
			intent.putExtra("share_text", item.getCourseware_name());//分享内容
			intent.putExtra("share_title", item.getCourseware_name());//分享标题
			intent.putExtra("course_id", item.getCoursewares_id());//课程id
			if("1".equals(item.getIs_collect())){
				intent.putExtra("is_collect", true);
			}else if("2".equals(item.getIs_collect())){
				intent.putExtra("is_collect", false);
			}
			intent.putExtra("htmlurl", item.getCourseware_url());//课程链接
			intent.putExtra("pagetype", 7);
			intent.putExtra("collect_num", item.getCollect_num());
			startActivity(intent);

		
		}
	}


	/**
	 * Every return to the screen reloads page 1, so a collect state changed on a detail page shows
	 * up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		firseLoad = true;
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		sendDataReq();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(items != null){
			items.clear();
		}
		if(courseItems != null){
			courseItems.clear();
		}
		if(menuItems != null){
			menuItems.clear();
		}
	}
	/**
	 * 下拉刷新回调方法
	 */
	@Override
	public void onRefresh(int id) {
		// A pull-down only steps back a page when the screen is past the first; on page 1 it does
		// nothing.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			isRefresh = true;
			sendDataReq();
		}
	}


	/**
	 * 上拉加载回调方法
	 */
	@Override
	public void onLoadMore(int id) {
		
		// 判断是否能加载更多
		if ((items == null || items.size() != 0) && this.canLoadMore()) {
			pageIndex++;
			upAction = 0;
			isRefresh = true;
			sendDataReq();
		}
	}
	

	public boolean canLoadMore(){
		return false;
	}
	
	
	@Override
	public void menuClick(int i) {
		TConstants.printTag("菜单："+i);
		String title = "";
		if(menuItem != null && menuItem.getMenuItems() != null && menuItem.getMenuItems().size() > 0){
			title = menuItem.getMenuItems().get(i - 1).getName();
		}
		switch (i) {
		case 1:
			Intent intent = new Intent(this,ClassifyActivity1.class);
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent(this,LecturerListActivity.class);
			intent2.putExtra("title", title);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(this,CollectCourseActivity.class);
			intent3.putExtra("title", title);
			startActivity(intent3);
			
			break;
		case 4:
			Intent intent4 = new Intent(this,RecordListActivity.class);
			intent4.putExtra("title", title);
			startActivity(intent4);
			
			break;
		}
	}
	
	
	/**
	 * Blocks a second collect request while one is in flight; every response and failure path
	 * resets it.
	 */
	private boolean clickBut = false;
	private int collectPos;
	/**
	 * Course id of the pending collect request, matched against item ids in
	 * parseCollectOptionData.
	 */
	private String collectId;
	@Override
	public void butClick(String id,int pos) {
		TConstants.printTag("收藏 index: "+pos);
		if(items.get(pos) instanceof CourseItem){
			CourseItem item = (CourseItem) items.get(pos);
		if(!clickBut){
		clickBut = true;
		collectPos = pos;
		collectId = id;
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "保存中...");
		}
		String collect = item.getIs_collect();
		String url = HttpClentLinkNet.getInstants().getCollectCourseUrl();
		AjaxParams params = new AjaxParams();
		// The request asks for the opposite of the current flag: an is_collect of "1" sends
		// collect_type "2" to uncollect, and "2" sends "1" to collect.
		if("1".equals(collect)){
			params.put("course_id", id);//课程id
			params.put("user_id", userId);//用户id
			params.put("collect_type", "2");//1收藏2取消收藏
			TConstants.printTag("取消收藏url : " + url);
			TConstants.printTag("取消收藏参数 : "+ "course_id : "+id+" user_id : "+userId+" type : "+ "2");
		}else if("2".equals(collect)){
			params.put("course_id", id);//课程id
			params.put("user_id", userId);//用户id
			params.put("collect_type", "1");//1收藏2取消收藏
			TConstants.printTag("收藏url : "+url);
			TConstants.printTag("收藏参数 : "+"course_id : "+ id + " user_id : "+ userId+" type : "+ "1");
		}

		if(!StringUtils.isEmpty(url)){
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						String jsStr = String.valueOf(t);
						parseCollectOptionData(CollegeIndexParseDataUtil.parseCollectData(jsStr));
					}else{
						clickBut = false;
						reqError();
					}
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					clickBut = false;
					reqError();
					super.onFailure(t, errorNo, strMsg);
				}
			});
			}
		
			}
		}
	}

	@Override
	public void butShare(String id,int pos) {
		TConstants.printTag("分享 index: "+pos);
		if(items.get(pos) instanceof CourseItem){
			sharePos = pos;
			shareId = id;
			CourseItem shareItem = (CourseItem) items.get(pos);
			shareTitle = shareItem.getCourseware_name();
			shareText = "";
			shareImageUrl = shareItem.getCourseware_recommend_image();
			shareWebUrl = shareItem.getCourseware_url();
			showPopWindow(this, shareImageUrl, shareTitle, shareText, shareWebUrl, main, true, this, this);
		}

	}

	@Override
	public void moreClass(PCourseTypeItem pti) {
		TConstants.printTag("点击更多："+pti.getTag_name());
		Intent intent = new Intent(this,ClassifyDetailActivity.class);
		intent.putExtra("class_id", pti.getTag_id());
		intent.putExtra("name", pti.getTag_name());
		intent.putExtra("istag", true);
		intent.putExtra("is_course", true);
		startActivity(intent);

	}
	
	/**
	 * On "200", flips is_collect between "1" and "2" for every course row whose id equals
	 * collectId, and copies collect_num when the reply has a non-empty one. For example, a row at
	 * "2" with reply collect_num "5" becomes "1" with a count of 5.
	 */
	public void parseCollectOptionData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			if(items != null && items.size() > 0){
				for (int i = 0; i < items.size(); i++) {
					if(items.get(i) instanceof CourseItem){
						CourseItem item = (CourseItem) items.get(i);
						if(item.getId().equals(collectId)){
							if("1".equals(item.getIs_collect())){
								item.setIs_collect("2");
							}else if("2".equals(item.getIs_collect())){
								item.setIs_collect("1");
							}
							String collectNum = result.get("collect_num");
							if(collectNum != null && !StringUtils.isEmpty(collectNum)){
								item.setCollect_num(collectNum);
							}
						}
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			adapter.setLiveness(allBean.getLiveness());
			DialogShow.showMessage(this, result.get("msg"));
		}else{
			TConstants.printResponseError("CollegezIndexActivity: parseCollectOptionData() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		// Reset outside the status check, so a rejected request also unlocks further taps.
		clickBut = false;
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	private String shareTitle;
	private String shareText;
	private String shareImageUrl;
	private String shareWebUrl;
	private int sharePos;
	private String shareId;
	
	/**
	 * Builds a share popup for one page. Any running ShareSDK instance is stopped first, the model
	 * carries the image, title, text and link, and the window is anchored bottom-centre over
	 * locationAtView.
	 */
	public void showPopWindow(Context context, String imageUrl, String title,
			String text, String url, View locationAtView,
			boolean shareMaoyou, PlatformActionListener platformActionLis,
			SharePopupWindow.SharePlatformListener sharePlatformLis){
		
		// 先停止已初始化的sdk
		ShareSDK.stopSDK(context);
		SharePopupWindow share = new SharePopupWindow(context,this);
		share.addMaoyouShareItem(shareMaoyou);
		share.setPlatformActionListener(platformActionLis);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setShareType(3);//分享类型
		share.setPlatformListener(sharePlatformLis);;
		share.showAtLocation(locationAtView,
				Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		share.setOutsideTouchable(false);
	}

	@Override
	public void clickPlatform(int index, String des) {
		// Only index 6 is handled here, and it is routed to the in-app share screen.
		if (index == 6) {
			shareMaoyou();
		}
	}

	@Override
	public boolean isShareing() {
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		DialogShow.showMessage(this, "分享失败");
	}
	
	/**
	 * Sends the fields last stored by butShare as a single rich share item, so butShare must have
	 * run first.
	 */
	private void shareMaoyou(){
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		
		RichShareItem richItem = new RichShareItem(shareTitle, shareText, shareImageUrl, shareWebUrl);
		
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);

		intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ONLINE_COURSE);
		startActivity(intent);
	}
	
	/**把签到数据请求发送给服务器*/
	public void sendSignInDataReq() {
		// Asks only for sign-in status; the reply goes to parseSignInData, which decides whether
		// to show the dialog.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getSignInDataReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		TConstants.printTag("签到数据请求："+url);
		TConstants.printTag("签到数据请求参数： ");
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
		
					@Override
					public void onSuccess(Object t) {
						if(t != null){
							String jsStr = String.valueOf(t);
							parseSignInData(CollegeIndexParseDataUtil.parseSignInData(jsStr));
						}else{
							reqSignInError();
						}
					}
		
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						reqSignInError();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**解析签到数据请求返回的数据*/
	public void parseSignInData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			String count = result.get("sign_count");//签到次数
			String canSign = result.get("user_can_sign");//是否可以签到1可以2不可以
			String signMsg = result.get("sign_msg");//签到文字
			
			boolean canSigning = "1".equals(canSign);
			String num1 = "0";
			String num2 = "0";
			// Keeps the last two digits of sign_count for the two digit views: "123" gives "2" and
			// "3", "7" gives "0" and "7", and an empty count leaves "0" and "0".
			if(!StringUtils.isEmpty1(count)){
				if(count.length() >= 2){
					num1 = count.substring(count.length() - 2, count.length() - 1);
					num2 = count.substring(count.length() - 1, count.length());
				}else{
					num1 = "0";
					num2 = count.substring(count.length() - 1, count.length());
				}
			}
			// When signing is possible, the dialog pops up on its own once per screen if today's
			// count is under the limit, or whenever the user tapped the icon. When it is not
			// possible, the dialog appears only after a tap, with the already-signed button. Each
			// dialog shown adds one to the stored count.
			if(canSigning){
				if(canShowSignIn() && firstIn){//增加时间
					updateSignInTime();
					//有数据显示
					showSignIn(num1,num2,signMsg,canSigning);
					firstIn = false;
				}else if(clickSignBut){
					//有数据显示
					updateSignInTime();
					showSignIn(num1,num2,signMsg,canSigning);
				}
				clickSignBut = false;
			}else{
				if(clickSignBut){
					updateSignInTime();
					showSignIn(num1,num2,signMsg,canSigning);
				}
				clickSignBut = false;
			}
		}else{
			TConstants.printResponseError("CollegezIndexActivity: parseSignInData() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	public void reqSignInError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		handler.sendEmptyMessage(103);
	}
	
	/**
	 * Each call makes a new builder and dialog and overwrites the fields, so the reply handlers
	 * reach only the latest dialog. Any exception while building it is printed, and no dialog is
	 * shown.
	 */
	public void showSignIn(String numStr1,String numStr2, String text1,
			boolean canSign ) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.sign_in_layout, null);
		try {
		builder = new android.app.AlertDialog.Builder(this);
		TextView num1 = (TextView) dialogView.findViewById(R.id.sign_in_num1);
		num1.setText(numStr1);
		TextView num2 = (TextView) dialogView.findViewById(R.id.sign_in_num2);
		num2.setText(numStr2);
		
		TextView desc = (TextView) dialogView.findViewById(R.id.sign_in_desc);
		desc.setText(text1);
		
		
		Button but = (Button) dialogView.findViewById(R.id.sign_in_but);
		// While signing is open the button sends the actual sign-in; otherwise it is relabelled
		// and only closes the dialog.
		if(canSign){
			but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendSignInReq();
				}
			});
		}else{
			but.setText("今天已签到");
			but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			
		}
		
		dialog = builder.create();
			dialog.setView(dialogView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
	}
  }
	
	
	/**把签到请求发送给服务器*/
	public void sendSignInReq() {
		// The reply is read with the same parseSignInData parser as the status request, but it
		// goes to parseSignIn, which closes the dialog on "200".
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getSignInReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		TConstants.printTag("签到请求："+url);
		TConstants.printTag("签到请求参数： ");
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
		
					@Override
					public void onSuccess(Object t) {
						if(t != null){
							String jsStr = String.valueOf(t);
							parseSignIn(CollegeIndexParseDataUtil.parseSignInData(jsStr));
						}else{
							reqSignInError();
						}
					}
		
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						reqSignInError();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**解析签到接口返回的数据*/
	public void parseSignIn(HashMap<String, String> result) {
		// Shows the server's msg on success or show_msg on failure; on failure the sign-in dialog
		// stays open, so the button can be pressed again.
		if ("200".equals(result.get("status_code"))) {
			if(dialog != null){
				dialog.dismiss();
			}
			DialogShow.showMessage(this, result.get("msg"));
		}else{
			TConstants.printResponseError("CollegezIndexActivity: parseSignIn() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
}
