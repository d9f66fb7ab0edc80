/*
 * Runs a work-dashboard screen: a banner showing two income figures loaded from the server, and a
 * nine-tile grid whose taps open other screens. onCreateView reads the stored user id, builds the
 * tile list with initData(), wires the views in initView() and only then sets isPrepared. After
 * that, loadDatas() sends a POST request on every onResume and whenever the base class calls
 * loadData(). The response is parsed into a string map by initData(HashMap), which fills the
 * banner and keeps the points and task URLs that later tile taps pass on.
 */
package com.dorberix.cn.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.month.MyMonthMaoLiangActivity;
import com.dorberix.cn.myshop.JiFenActivity;
import com.dorberix.cn.mystore.MyStoreGoodsManagerActivity;
import com.dorberix.cn.mystore.MyStoreStatisticsActivity;
import com.dorberix.cn.order.OrderIndexActivity;
import com.dorberix.cn.record.index.CollegeIndexActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.warehouse.activity.WareHouseActivity;
import com.calretix.talk.chat.CommonVipActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 主页中的工作台 页面
 * 
 */
public class WorkPlatformFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity activity;

	private RelativeLayout topLayout;
	private TextView dayMaoLiang;
	private TextView allMaoLiang;

	private GridView gridview;
	private WorkPlatformGridViewAdapter adapter;

	private ArrayList<HomePageItem> modules;
	private final String TAG = getClass().getSimpleName();

	private String userId;
	
	private String jiFenUrl;
	private String jiFenDesc;
	
	private String taskWebUrl;//店铺任务Url
	
	private View view;
	/**
	 * Set to true only at the end of onCreateView, so a load triggered before the views exist is
	 * skipped instead of calling setText on null TextViews.
	 */
	private boolean isPrepared;// 标识fragment视图已经初始化完毕
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TConstants.printTag1("进入工作台...");
		// Read once per view creation and sent as the user_id parameter of every later request.
		userId = SharePreferenceDataUtil.getSharedStringData(getActivity(), "user_id");
		view = inflater.inflate(R.layout.workplatform_fragment_layout, null);
		// Must run before initView, because the adapter is built from modules; swapping the two
		// calls would hand the adapter a null list.
		initData();
		initView(view);
		isPrepared = true;
		return view;
	}

	public void initView(View view) {
		topLayout = (RelativeLayout) view.findViewById(R.id.workplatform_maoliang_layout);
		topLayout.setOnClickListener(this);

		dayMaoLiang = (TextView) view.findViewById(R.id.workplatform_maoliang_day_num);
		allMaoLiang = (TextView) view.findViewById(R.id.workplatform_maoliang_num);

		adapter = new WorkPlatformGridViewAdapter(activity, modules);
		gridview = (GridView) view.findViewById(R.id.workplatform_gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

	}

	/**
	 * The order of the adds fixes each tile's grid position, and onItemClick switches on that
	 * position: item "1" is index 0, and item "9" is index 8. Reordering or inserting an item
	 * changes which screen a tile opens.
	 */
	public void initData() {
		modules = new ArrayList<HomePageItem>();
		HomePageItem m1 = new HomePageItem("1", "订单中心", R.drawable.work_platform_img_item1);
		HomePageItem m2 = new HomePageItem("2", "喵积分", R.drawable.work_platform_img_item2);
		HomePageItem m3 = new HomePageItem("3", "萌猫学堂", R.drawable.work_platform_img_item3);
		HomePageItem m4 = new HomePageItem("4", "猫粮", R.drawable.work_platform_img_item4);
		HomePageItem m5 = new HomePageItem("5", "商品管理", R.drawable.work_platform_img_item5);
		HomePageItem m6 = new HomePageItem("6", "销售统计", R.drawable.work_platform_img_item6);
		HomePageItem m7 = new HomePageItem("7", "猫友", R.drawable.work_platform_img_item7);
		HomePageItem m8 = new HomePageItem("8", "喵货栈", R.drawable.work_platform_img_item8);
		HomePageItem m9 = new HomePageItem("9", "开店任务", R.drawable.work_platform_img_item9);
		modules.add(m1);
		modules.add(m2);
		modules.add(m3);
		modules.add(m4);
		modules.add(m5);
		modules.add(m6);
		modules.add(m7);
		modules.add(m8);
	    modules.add(m9);
	}

	/**
	 * 网络请求
	 */

	public void sendDataReq() {
		String url = HttpClentLinkNet.getInstants().getWorkPlayformUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		TConstants.printLogD(TAG, "sendDataReq",
				"63号，获取猫粮Url：" + url);
		TConstants.printTag("版本更新参数：" + "user_id : " + userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// The raw response is turned into text and parsed into a flat map of string
				// fields.
				String data = String.valueOf(t);
				if (data != null) {
					HashMap<String, String> retMap = HomeParseDataUtil.parseWorkPlatformData(data);
					initData(retMap);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the failure path dismisses a visible wait dialog; the success path leaves
				// dialogs alone.
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void initData(HashMap<String, String> retMap) {
		// The status must be exactly the string "200". Any other value, including a missing key,
		// takes the error branch, which shows the server's show_msg in a dialog.
		if ("200".equals(retMap.get("status_code"))) {
			if (retMap != null) {
				dayMaoLiang.setText(retMap.get("day_income"));
				allMaoLiang.setText(retMap.get("withdraw"));

				// These stay null until the first successful response. Tapping the points tile
				// before then passes null extras, and the task tile does nothing while taskWebUrl
				// is null.
				jiFenUrl = retMap.get("point_center");
				jiFenDesc = retMap.get("point_explain");
                
				taskWebUrl = retMap.get("web_task_url");
				
			}
		} else {
			TConstants.printResponseError("WorkPlatformFragment: initData() : ", retMap);
			DialogShow.showMessage(activity, retMap.get("show_msg"));
		}
		// The page log is written after both branches, success or error.
		LogUtil.getInstants(activity).writePageLog(getClass().toString(), 3);
	}

	@Override
	public void onResume() {
		super.onResume();
		TConstants.printTest("进入工作台 onResume()...");
		MobclickAgent.onPageStart("workplat page"); // 统计页面
		loadDatas();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("workplat page");
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}
	
	/**
	 * Reached from both onResume and loadData, and each call sends its own request once the view
	 * is prepared, so both paths can fire requests.
	 */
	public void loadDatas(){
		TConstants.printLogD(TAG, "loadDatas", "isPrepared = " + isPrepared +", isVisible = "+isVisible);
		if(isPrepared){
			sendDataReq();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void disData() {
		super.disData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the tile list. onCreateView builds a new list on its next run anyway.
		if (modules != null) {
			modules.clear();
		}
	}
	
	@Override
	public void onDetach() {
		try {
			// Uses reflection to null the support Fragment's private mChildFragmentManager before
			// super.onDetach, so a later attach starts with a fresh child manager. If the field is
			// absent or can't be set, the error is only printed and detach still proceeds.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDetach();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TConstants.printTag1("工作台 点击：" + position);
		// The positions follow the add order in initData(), so 0 to 8 match items "1" to "9".
		switch (position) {
		case 0: // 订单中心
			Intent i1 = new Intent();
			i1.setClass(activity, OrderIndexActivity.class);
			startActivity(i1);
			break;

		case 1: // 喵积分
			Intent i2 = new Intent();
			i2.setClass(activity, JiFenActivity.class);
			i2.putExtra("title", "喵积分");
			i2.putExtra("htmlurl", jiFenUrl);
			i2.putExtra("point_explain", jiFenDesc);
			startActivity(i2);
			break;

		case 2: // 萌猫学堂
			Intent i3 = new Intent();
			i3.setClass(activity, CollegeIndexActivity.class);
			startActivity(i3);
			break;

		case 3: // 猫粮
			Intent i4 = new Intent();
			i4.setClass(activity, MyMonthMaoLiangActivity.class);
			// Request code 100; onActivityResult only calls super, so the returned result is not
			// used here.
			startActivityForResult(i4, 100);
			break;

		case 4: // 商品管理
			Intent i5 = new Intent();
			i5.setClass(activity, MyStoreGoodsManagerActivity.class);
			startActivity(i5);
			break;

		case 5: // 销售统计
			Intent i6 = new Intent();
			i6.setClass(activity, MyStoreStatisticsActivity.class);
			startActivity(i6);
			break;

		case 6: // 猫友
			Intent i7 = new Intent();
			i7.setClass(activity, CommonVipActivity.class);
			startActivity(i7);
			break;

		case 7: // 喵货栈
			Intent i8 = new Intent();
			i8.setClass(activity, WareHouseActivity.class);
			startActivity(i8);
			break;

		case 8: // 开店任务
			// Without a web_task_url from the server, this tap is a silent no-op; otherwise the
			// URL is passed with page type 10.
			if (taskWebUrl != null){
				Intent i9 = new Intent(activity, HtmlTaskListActivity.class);
				i9.putExtra("htmlurl", taskWebUrl);
			    i9.putExtra("pagetype", 10);
				TConstants.printTag("开店参数："+" htmlurl : "+taskWebUrl);
		    	startActivity(i9);
			}
		    break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the banner opens the same screen as grid tile 3, with the same request code 100.
		case R.id.workplatform_maoliang_layout:
			Intent i5 = new Intent();
			i5.setClass(activity, MyMonthMaoLiangActivity.class);
			startActivityForResult(i5, 100);
			break;
		default:
			break;
		}
	}

	
}
