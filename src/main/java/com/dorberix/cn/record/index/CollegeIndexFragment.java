/*
 * Drives a course home screen: it asks the server for a page of course data, puts a banner, a menu
 * row and tagged course entries into one list, and handles taps that open other screens, collect
 * or uncollect a course, or share one. Each successful page load also asks the server for sign-in
 * data, and a sign-in dialog opens either by itself once per fragment instance or when the user
 * taps the sign-in menu entry. Network callbacks lead into the parse methods, and view changes
 * that follow an error go through the Handler. A "date:count" string in shared preferences records
 * how often the sign-in dialog was shown today.
 */
package com.dorberix.cn.record.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordListActivity;
import com.dorberix.cn.record.classify.ClassifyActivity1;
import com.dorberix.cn.record.classify_detail.ClassifyDetailActivity;
import com.dorberix.cn.record.course_collect.CollectCourseActivity;
import com.dorberix.cn.record.index.CollegeIndexAdapter.CourseMenuClickListener;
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
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.share_menu.SharePopupWindow.SharePlatformListener;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;
import com.calretix.talk.view.XListView1;
import com.calretix.talk.view.XListView1.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollegeIndexFragment extends WFragment implements OnItemClickListener,
		OnClickListener, IXListViewListener, CourseMenuClickListener,
		PlatformActionListener, SharePlatformListener {

	/**
	 * firseLoad is set in LoadFram; isRefresh is set by onRefresh and onLoadMore.
	 */
	private boolean firseLoad, isRefresh;
	/**
	 * -1 after a reset or refresh to page one, 0 after a load-more step.
	 */
	private byte upAction;
	/**
	 * pageSize is sent as page_size on every list request; pageIndex starts at 1 and is reset to 1
	 * by a refresh.
	 */
	private int pageIndex, pageSize = 12, itemCount, allPage;
	/**
	 * Status map of the last list response, kept after parseData returns.
	 */
	private HashMap<String, String> result = null;
	/**
	 * Rows behind the adapter: index 0 is the banner, index 1 the menu, then the course entries,
	 * as setData builds it.
	 */
	private ArrayList<PCourseItem> items;
	private ArrayList<CourseMenuItem> menuItems;
	private PCourseMenuType menuItem;
	private BannerItems bannerItem;
	private ArrayList<PCourseTypeItem> courseItems;
	private PCourseAllBean allBean;

	/**
	 * total_num from the last successful list response.
	 */
	private String nums;
	// 是否点击了 保存 手动控制点击
	private boolean clickBut = false;
	private String userId;
	// 收藏 用 记录分享的数据的位置
	private int collectPos;
	private String collectId;
	// 分享 数据
	private int sharePos;
	/**
	 * Data of the course picked for sharing, kept so the in-app share can reuse it after the
	 * platform popup reports a choice.
	 */
	private String shareId, shareTitle, shareText, shareImageUrl, shareWebUrl;
	@SuppressLint("InflateParams")
	private View view;
	private boolean isPrepared;

	/**
	 * times is the server's load_time limit; loadTime is how often the sign-in dialog was already
	 * shown today, read from preferences.
	 */
	private String times, loadTime;
	/**
	 * Gates the automatic sign-in dialog so it opens at most once per fragment instance.
	 */
	private boolean firstIn;
	/**
	 * True only while a sign-in data request started from the menu is pending, so its reply opens
	 * the dialog.
	 */
	private boolean clickSignBut;
	private Context context;
	private Activity activity;
	@InjectView(id = R.id.college_index_main)
	private RelativeLayout main;
	@InjectView(id = R.id.college_index_listview)
	private XListView1 listView;
	@InjectView(id = R.id.set_top_back_img)
	private ImageView back;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout failLayout;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noDataLayout;
	@InjectView(id = R.id.no_data_str)
	private TextView title, noDataHint;
	@InjectView(id = R.id.sign_in)
	private ImageView signIn;
	private CollegeIndexAdapter adapter;
	/**
	 * Preferences key whose value is "date:count", with the date from TimeUtil.getTime1.
	 */
	public static final String SIGN_IN_STR = "sign_in_load_time";
	/**
	 * Static, so the builder and dialog are shared by every instance; onDestroy clears them.
	 */
	private static AlertDialog.Builder builder;
	private static AlertDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Context and activity are kept here because LoadFram, which runs from onCreate after
		// onAttach, already needs context.
		mCurrentFragment = getClass().toString();
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadFram();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.college_index_layout, null);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Fields marked with InjectView are set from the inflated view before the superclass call
		// runs.
		InjectViewManager.initInjectedView(this, view);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void InitView(View view) {
		noDataHint.setText("暂无课程");
		back.setOnClickListener(this);
		signIn.setOnClickListener(this);
		// Set here and cleared in loadData before the list request goes out.
		isPrepared = true;
		adapter = new CollegeIndexAdapter(activity, items);
		adapter.setMenuListener(this);
		listView.setNoreset(true);
		// With pageSize 12 this passes 14 to the list view.
		listView.setPageNum(pageSize + 2);
		// Only pull-to-refresh is enabled; paging through onLoadMore is off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		failLayout.setOnClickListener(this);
	}

	/**
	 * Sets per-instance state and works out loadTime, today's count of automatic sign-in dialogs.
	 * A stored value of "D:2" where D is today's date gives "2". A value from another day, or an
	 * empty value, resets the count to "0" and stores it under today's date. If the date part is
	 * empty, the part after the colon is used as it is.
	 */
	protected void LoadFram() {
		firstIn = true;
		userId = User.getInstance().getId(context);
		loadTime = SharePreferenceDataUtil.getSharedStringData(context
				.getApplicationContext(), SIGN_IN_STR);
		clickSignBut = false;
		if (StringUtils.isEmpty1(loadTime)) {
			loadTime = "0";
			setLoadTime(loadTime);
		} else {
			String[] lT = loadTime.split(":");
			if (!StringUtils.isEmpty1(lT[0])) {
				// A new day starts the count again from zero.
				if (!lT[0].equals(TimeUtil.getTime1(System.currentTimeMillis()))) {
					loadTime = "0";
					setLoadTime(loadTime);
				}else{
					loadTime = lT[1];
				}
			} else {
				loadTime = lT[1];
			}
		}
		TConstants.printTag("loadTime : " + loadTime);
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

	/**
	 * Shows a wait dialog unless one is already showing, then posts page, page_size and user_id. A
	 * non-null reply is parsed and passed to parseData; a null reply or a failure goes to
	 * reqError.
	 */
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getCollegeIndexUrl();
		AjaxParams params = new AjaxParams();
		params.put("page", pageIndex + "");
		params.put("page_size", pageSize + "");
		params.put("user_id", userId);
		TConstants.printTag("萌猫学堂：" + url);
		TConstants.printTag("萌猫学堂参数：" + "user_id : " + userId + " page : "
				+ pageIndex + " page_size : " + pageSize);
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
							JsonResult<PCourseAllBean> rs = CollegeIndexParseDataUtil
									.parseCollegeIndexNewData(jsStr);
							parseData(rs);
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
	 * On status "200" it stores total_num and load_time, posts message 104 to ask for sign-in
	 * data, takes the first bean of the list if there is one and rebuilds the rows. If the list is
	 * empty, the bean from the last load stays in use. Any other status shows the server's
	 * show_msg. The wait dialog is closed in both cases.
	 */
	public void parseData(JsonResult<PCourseAllBean> rs) {
		result = rs.getRetMap();
		if ("200".equals(result.get("status_code"))) {
			nums = result.get("total_num");
			times = result.get("load_time");
			handler.sendEmptyMessage(104);
			if (rs.getList().size() > 0) {
				allBean = rs.getList().get(0);
			}
			setData();
		} else {
			TConstants.printResponseError("CollegezIndexActivity: parseData() : ",
					result);
			DialogShow.showMessage(context,result.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Rebuilds the rows in a fixed order, banner then menu then tagged courses, which is the
	 * layout onItemClick and butClick index into. The banner and menu objects are reused and only
	 * given new contents.
	 */
	public void setData() {
		if (items != null) {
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
	 * An empty server limit counts as 1. With loadTime "0" and times "1", 0 < 1 holds, so the
	 * first call sends a sign-in data request and later calls do nothing. Non-numeric values make
	 * parseInt throw.
	 */
	public void setShowSignIn(){
		if (StringUtils.isEmpty1(times)) {
			times = "1";
		}
		if (Integer.parseInt(loadTime) < Integer.parseInt(times) && firstIn) {
			sendSignInDataReq();
			firstIn = false;
		}
	}

	/**
	 * Same test as setShowSignIn, with no request and no change to firstIn except filling an empty
	 * times with "1".
	 */
	public boolean canShowSignIn() {
		if (StringUtils.isEmpty1(times)) {
			times = "1";
		}
		return Integer.parseInt(loadTime) < Integer.parseInt(times) && firstIn;
	}
	
	/**
	 * Stores loadTime plus one under today's date. The loadTime field itself keeps its old value,
	 * so within one instance it is firstIn that stops a second automatic dialog.
	 */
	public void updateSignInTime(){
		String times = String.valueOf(Integer.parseInt(loadTime) + 1);
		setLoadTime(times);
	}

	/**
	 * Writes "today:times" to preferences, replacing the stored date as well as the count.
	 */
	public void setLoadTime(String times) {
		String s = TimeUtil.getTime1(System.currentTimeMillis());
		s += ":" + times;
		SharePreferenceDataUtil.setSharedStringData(context
				.getApplicationContext(), SIGN_IN_STR, s);
	}

	/**
	 * Closes the wait dialog and posts 101 so the Handler swaps the list for the failure layout.
	 */
	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(101);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_top_back_img:
			activity.finish();
			break;
		// Tapping the failure layout only swaps the views back; it sends no new request.
		case R.id.all_load_fail_lly:

			failLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * Runs the view changes that follow the network callbacks. 101 shows the failure layout, 102
	 * the no-data layout, 103 a sign-in failure message, and 104 starts the sign-in data request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				failLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 102:
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			case 103:
				DialogShow.showMessage(context, "签到失败");
				break;
			case 104:
				sendSignInDataReq();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("点击：" + pos);
		// Moves the list position back by one to index items, so list position 1 is items index 0,
		// the banner.
		int i = pos - 1;
		if (items.get(i) instanceof CourseItem) {
			CourseItem item = (CourseItem) items.get(i);
			Intent intent = new Intent(context, HtmlPageWithShareActivity.class);
			intent.putExtra("share_image_url", item.getCourseware_recommend_image());
			intent.putExtra("share_text", item.getCourseware_name());
			intent.putExtra("share_title", item.getCourseware_name());
			intent.putExtra("course_id", item.getCoursewares_id());
			// "1" passes is_collect true and "2" passes false; any other value leaves the extra
			// out.
			if ("1".equals(item.getIs_collect())) {
				intent.putExtra("is_collect", true);
			} else if ("2".equals(item.getIs_collect())) {
				intent.putExtra("is_collect", false);
			}
			intent.putExtra("htmlurl", item.getCourseware_url());
			intent.putExtra("pagetype", 7);
			intent.putExtra("collect_num", item.getCollect_num());
			startActivity(intent);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		TConstants.printLogD(TAG, "loadData", "isPrepared---" + isPrepared
				+ "    isVisible---" + isVisible);
		isPrepared = false;
		sendDataReq();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (items != null) {
			items.clear();
		}
		if (courseItems != null) {
			courseItems.clear();
		}
		if (menuItems != null) {
			menuItems.clear();
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		builder = null;
	}

	@Override
	public void onRefresh(int id) {
		pageIndex = 1;
		upAction = -1;
		isRefresh = true;
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// canLoadMore returns false, so this never moves to another page.
		if (items == null || items.size() != 0) {
			if (canLoadMore()) {
				pageIndex++;
				upAction = 0;
				isRefresh = true;
				sendDataReq();
			}
		}
	}

	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void menuClick(int i) {
		TConstants.printTag("菜单：" + i);
		String title = "";
		try {
			if (menuItem != null && menuItem.getMenuItems() != null
					&& menuItem.getMenuItems().size() > 0) {
				title = menuItem.getMenuItems().get(i - 1).getName();
			} else {
				title = "";
			}
		} catch (Exception e) {
		}
		switch (i) {
		case 1:
			Intent intent = new Intent(context, ClassifyActivity1.class);
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case 2:
			// 老师
			Intent intent2 = new Intent(context, LecturerListActivity.class);
			intent2.putExtra("title", title);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(context, CollectCourseActivity.class);
			intent3.putExtra("title", title);
			startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent(context, RecordListActivity.class);
			intent4.putExtra("title", title);
			startActivity(intent4);
			break;
		case 5:
			// Marks the request as user-started so parseSignInData opens the dialog even when the
			// automatic rule would not.
			clickSignBut = true;
			sendSignInDataReq();
			break;
		default:
			break;
		}
	}

	@Override
	public void butClick(String id, int pos) {
		TConstants.printTag("收藏 index: " + pos);
		if (items.get(pos) instanceof CourseItem) {
			CourseItem item = (CourseItem) items.get(pos);
			if (!clickBut) {
				clickBut = true;
				collectPos = pos;
				collectId = id;
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(context, "保存中...");
				}
				String collect = item.getIs_collect();
				String url = HttpClentLinkNet.getInstants()
						.getCollectCourseUrl();
				AjaxParams params = new AjaxParams();
				if ("1".equals(collect)) {
					params.put("course_id", id);
					params.put("user_id", userId);
					params.put("collect_type", "2");
					TConstants.printTag("取消收藏url : " + url);
					TConstants.printTag("取消收藏参数 : " + "course_id : " + id + " user_id : "
							+ userId + " type : " + "2");
				} else if ("2".equals(collect)) {
					params.put("course_id", id);
					params.put("user_id", userId);
					params.put("collect_type", "1");
					TConstants.printTag("收藏url : " + url);
					TConstants.printTag("收藏参数 : " + "course_id : " + id + " user_id : "
							+ userId + " type : " + "1");
				}
				if (!StringUtils.isEmpty(url)) {
					HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
							params, new AjaxCallBack<Object>() {
								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}

								@Override
								public void onSuccess(Object t) {
									if (t != null) {
										String jsStr = String.valueOf(t);
										HashMap<String, String> result = CollegeIndexParseDataUtil
												.parseCollectData(jsStr);
										parseCollectOptionData(result);
									} else {
										// Clears the in-flight guard so the user can try again
										// after the error.
										clickBut = false;
										reqError();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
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
	public void butShare(String id, int pos) {
		TConstants.printTag("分享 index: " + pos);
		if (items.get(pos) instanceof CourseItem) {
			sharePos = pos;
			shareId = id;
			CourseItem shareItem = (CourseItem) items.get(pos);
			shareTitle = shareItem.getCourseware_name();
			shareText = "";
			shareImageUrl = shareItem.getCourseware_recommend_image();
			shareWebUrl = shareItem.getCourseware_url();
			showPopWindow(context, shareImageUrl, shareTitle, shareText,
					shareWebUrl, main, true, this, this);
		}
	}

	@Override
	public void moreClass(PCourseTypeItem pti) {
		TConstants.printTag("点击更多：" + pti.getTag_name());
		Intent intent = new Intent(context, ClassifyDetailActivity.class);
		intent.putExtra("class_id", pti.getTag_id());
		intent.putExtra("name", pti.getTag_name());
		intent.putExtra("istag", true);
		intent.putExtra("is_course", true);
		startActivity(intent);
	}

	/**
	 * On status "200" it flips is_collect between "1" and "2" on every course row whose id equals
	 * collectId, takes the new collect_num when the reply has a non-empty one, and redraws. Other
	 * statuses show show_msg. The guard is cleared and the wait dialog closed in every case.
	 */
	public void parseCollectOptionData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) instanceof CourseItem) {
						CourseItem item = (CourseItem) items.get(i);
						if (item.getId().equals(collectId)) {
							if ("1".equals(item.getIs_collect())) {
								item.setIs_collect("2");
							} else if ("2".equals(item.getIs_collect())) {
								item.setIs_collect("1");
							}
							String collectNum = result.get("collect_num");
							if (collectNum != null
									&& !StringUtils.isEmpty(collectNum)) {
								item.setCollect_num(collectNum);
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			// setLiveness is called again after the redraw, as setData does.
			adapter.setLiveness(allBean.getLiveness());
			DialogShow.showMessage(context,result.get("msg"));
		} else {
			TConstants.printResponseError("CollegezIndexActivity: parseCollectOptionData() : ",
					result);
			DialogShow.showMessage(context,result.get("show_msg"));
		}
		clickBut = false;
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Stops ShareSDK, then builds a new popup for the given content. The share model is set before
	 * showShareWindow, and the popup is shown at the bottom centre of locationAtView. shareMaoyou
	 * chooses whether the in-app share entry is added.
	 */
	public void showPopWindow(Context context, String imageUrl, String title,
			String text, String url, View locationAtView, boolean shareMaoyou,
			PlatformActionListener platformActionLis,
			SharePlatformListener sharePlatformLis) {
		ShareSDK.stopSDK(context);
		SharePopupWindow share = new SharePopupWindow(context, activity);
		share.addMaoyouShareItem(shareMaoyou);
		share.setPlatformActionListener(platformActionLis);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setShareType(3);
		share.setPlatformListener(sharePlatformLis);
		share.showAtLocation(locationAtView, Gravity.CENTER | Gravity.BOTTOM,
				0, 0);
		share.setOutsideTouchable(false);
	}
	
	@Override
	public void clickPlatform(int index, String des) {
		// Only index 6 is handled here: it opens the in-app share screen. Other platforms report
		// back through onComplete and onError.
		if (index == 6) {
			shareMaoyou();
		} 
	}
	
	@Override
	public boolean isShareing() {
		return false;
	}
	
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		DialogShow.showMessage(context,"分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		DialogShow.showMessage(context,"分享失败");
	}
	
	/**
	 * Packs the stored share fields into one RichShareItem and opens the share screen in
	 * online-course mode.
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(context, ShareMainActivity.class);
		RichShareItem richItem = new RichShareItem(shareTitle, shareText,shareImageUrl, shareWebUrl);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ONLINE_COURSE);
		startActivity(intent);
	}

	/**
	 * Posts only user_id. A non-null reply goes to parseSignInData; a null reply or a failure goes
	 * to reqSignInError.
	 */
	public void sendSignInDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getSignInDataReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		TConstants.printTag("签到数据请求：" + url);
		TConstants.printTag("签到数据请求参数： ");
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
							HashMap<String, String> result = CollegeIndexParseDataUtil
									.parseSignInData(jsStr);
							parseSignInData(result);
						} else {
							reqSignInError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqSignInError();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Splits sign_count into its last two digits for the two dialog fields: "27" gives "2" and
	 * "7", "5" gives "0" and "5", "123" gives "2" and "3", and an empty count gives "0" and "0".
	 * When the user can sign in, the dialog opens automatically once per instance while today's
	 * count is under the limit, or whenever the request came from the menu. When the user cannot
	 * sign in, it opens only for a menu request. clickSignBut is cleared on a "200" reply.
	 */
	public void parseSignInData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			String count = result.get("sign_count");
			String canSign = result.get("user_can_sign");
			String signMsg = result.get("sign_msg");
			boolean canSigning = "1".equals(canSign);
			String num1 = "0", num2 = "0";
			if (!StringUtils.isEmpty1(count)) {
				if (count.length()>=2) {
					num1 = count.substring(count.length() - 2,
							count.length() - 1);
					num2 = count.substring(count.length() - 1, count.length());
				} else {
					num1 = "0";
					num2 = count.substring(count.length() - 1, count.length());
				}
			}
			if (canSigning) {
				// Each automatic display adds one to today's stored count.
				if (canShowSignIn() && firstIn) {
					updateSignInTime();
					showSignIn(num1, num2, signMsg, canSigning);
					firstIn = false;
				} else {
					if (clickSignBut) {
						updateSignInTime();
						showSignIn(num1, num2, signMsg, canSigning);
					}
				}
				clickSignBut = false;
			} else {
				if (clickSignBut) {
					updateSignInTime();
					showSignIn(num1, num2, signMsg, canSigning);
				}
				clickSignBut = false;
			}
		} else {
			TConstants.printResponseError("CollegezIndexActivity: parseSignInData() : ",
					result);
			DialogShow.showMessage(context,result.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Closes the wait dialog and any open sign-in dialog, then posts 103 for a failure message.
	 */
	public void reqSignInError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		handler.sendEmptyMessage(103);
	}

	/**
	 * Builds a new dialog each time and stores it in the static field, so later dismiss calls act
	 * on the newest one. If the user can sign in, the button sends the sign-in request; otherwise
	 * it is relabelled as already signed in today and only closes the dialog. Errors while
	 * building are printed, and no dialog is shown.
	 */
	public void showSignIn(String numStr1, String numStr2, String text1,
			boolean canSign) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.sign_in_layout, null);
		try {
			builder = new AlertDialog.Builder(context);
			TextView num1 = (TextView) dialogView.findViewById(R.id.sign_in_num1);
			num1.setText(numStr1);
			TextView num2 = (TextView) dialogView.findViewById(R.id.sign_in_num2);
			num2.setText(numStr2);
			TextView desc = (TextView) dialogView.findViewById(R.id.sign_in_desc);
			desc.setText(text1);
			Button but = (Button) dialogView.findViewById(R.id.sign_in_but);
			if (canSign) {
				but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendSignInReq();
					}
				});
			} else {
				but.setText("今天已签到");
				but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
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

	/**
	 * Sends the sign-in itself. The reply goes through the same parser as the sign-in data, but
	 * the result is handled by parseSignIn.
	 */
	public void sendSignInReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getSignInReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		TConstants.printTag("签到请求：" + url);
		TConstants.printTag("签到请求参数： ");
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
							HashMap<String, String> result = CollegeIndexParseDataUtil
									.parseSignInData(jsStr);
							parseSignIn(result);
						} else {
							reqSignInError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqSignInError();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * A "200" reply closes the sign-in dialog and shows msg; any other status shows show_msg and
	 * leaves the dialog open. The wait dialog is closed in both cases.
	 */
	public void parseSignIn(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			if(dialog!=null){
				dialog.dismiss();
			}
			DialogShow.showMessage(context,result.get("msg"));
		}else{
			TConstants.printResponseError("CollegezIndexActivity: parseSignIn() : ",
					result);
			DialogShow.showMessage(context,result.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

}
