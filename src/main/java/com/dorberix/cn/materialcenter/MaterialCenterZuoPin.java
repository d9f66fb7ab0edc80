/*
 * Shows the signed-in user's list of works and keeps its state in the activity's fields, with a
 * second path for a paged material list that shares the same wait dialog and failure view.
 * LoadFram sets the layout, reads the saved user_id and creates worksItem; InitView then needs
 * both to bind the list adapter and find its views, so LoadFram must run first. On the first
 * onResume, updateTabMenu posts user_id to the server. A parsed reply goes to setWorksData, and a
 * failure goes through the handler, which swaps in the load-fail layout; tapping that layout
 * retries. Tapping a row opens a screen chosen by the work's status. The material path sends
 * pageIndex and pageSize, and setData1 and setAdapterData merge one header row with the returned
 * items in allItems, while canLoadMore and updateNum read and edit that list.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mymaterial.MyOnlineWorksActivity;
import com.dorberix.cn.mymaterial.MyUnCheckWorksActivity;
import com.dorberix.cn.mymaterial.MyWorksTrashActivity;
import com.dorberix.cn.mystore.SelectGoodsActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.XListView1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MaterialCenterZuoPin extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Starts at 0 and is only set to 1 by a tab1 click, so the first such click reloads and later
	 * ones do nothing.
	 */
	private int tab;
	private View backImg;
	
	private ImageView mcMenuBut;//工具按钮
	private ImageView mcSearchBut;//搜索按钮
	private View tab1Line, tab2Line;
	
	private RelativeLayout tab1, tab2;//我的作品，货源市场
	private TextView tab1Name, tab2Name;//我的作品，货源市场 文字描述
	private ArrayList<MyWorksItem> worksItem;
	private String userId;
	
	private ListView myWorksList;//我的作品数据列表
	
	private Activity activity;
	private Context context;
	
	private LayoutInflater inflater;//LayoutInflater转换器。
	
	private boolean pressGood;//  喜爱（点赞） 按钮点击判断
	private boolean praise;// 赞或喜爱
	
	private SharePopupWindow share;
	private ArrayList<String> shareNames;
	private ArrayList<File> files;
	
	private String textDes;
	
	private ArrayList<MaterialSort2Item> sort2Item;
	private HashMap<String, String> sort2RetMap;
	private String pageSize = "12";//  第二页 每页个数
	
	private ArrayList<MaterialSort2ParentItem> allItems ;// 第二页面 素材列表数据
	
	private ArrayList<MaterialSort2TabItem> tabItems;// 分区广告
	private MaterialSort2TabItems tabItem;
	
	private MaterialCenterSort2Adapter1 sort2Adapter;// 第二页面 素材列表 适配器
	
	private XListView1 listView;
	private String totalNum, totalPage;
	/**
	 * Used when a material page load fails: 1 adds one back to pageIndex, 0 takes one off, and any
	 * other value leaves it alone.
	 */
	private byte upAction;
	/**
	 * Sent as the "page" parameter and compared with the computed page count in canLoadMore.
	 */
	private int pageIndex;// 第几页
	private String searchWordStr;
	private int sortId;//    二级分类Id
	private HashMap<String, String> wordsRetMap;// 我的作品 数据
	private MyWorksAdapter myWorksAdapter;
	
	private boolean isRefresh;
	/**
	 * Index into allItems of the row that updateNum edits; it must point at the row being shared,
	 * praised or downloaded.
	 */
	private int mOperatePosition;//操作某个 item的位置下标
	
	/**
	 * Guards allItems so the tabItem header row is added once; it is reset whenever allItems is
	 * created anew.
	 */
	private boolean haveSetTab = false;
	private String imgPath = "";
	private String title = "";
	private String text = "";
	private String url = "";
	private String goodId;//分享商品id
	private String shareMaterialId;// 分享素材id
	private String shareGoodsId;// 分享商品id
	private RelativeLayout contentLayout;
	private LinearLayout loadFail;
	private boolean isShareing;
	private int uploadLock;
	private int platformIndex;

	private String downDir;//图片保存路径
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void InitView() {
		inflater = LayoutInflater.from(this);
		initView();
	}

	@Override
	protected void LoadFram() {
		// The layout must be set here, before InitView calls findViewById.
		setContentView(R.layout.material_center_zuopin);
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		worksItem = new ArrayList<MyWorksItem>();
	}

	@Override
	protected void initData() {

	}
	
	public void textData(){
		for(int i=0;i<6;i++){
			MaterialSort2TabItem msti = new MaterialSort2TabItem();
			msti.setColumn_name("卡乐猫公仔");
			tabItems.add(msti);
		}
	}

	public void initView() {
		setTopViewTitle("我的作品");
		showRightImage(View.GONE);
		
		activity = this;
		context = this;
		
		// 我的作品 适配器 和 数据源
		myWorksAdapter = new MyWorksAdapter(activity, worksItem);
		myWorksList = (ListView) findViewById(R.id.materialcenter_fragment_works_listview);
		myWorksList.setAdapter(myWorksAdapter);
		myWorksList.setOnItemClickListener(this);
		
		
		contentLayout = (RelativeLayout) findViewById(R.id.materialcenter_fragment_layout);
		loadFail = (LinearLayout) findViewById(R.id.materialcenter_fragment_load_fail_lly);
		// Tapping the failure view calls updateTabMenu, which hides it again and retries the
		// request.
		loadFail.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		TConstants.printTag1("进入分享 onResume()...");
		super.onResume();
		// Only the first resume loads data; later reloads come from updateMyWorkData or a retry
		// tap.
		if(firstIn){
			updateTabMenu();
			firstIn = false;
		}
	}
	
	public void updateTabMenu() {

		// Restores the content view first, because the failure path (message 100) hid it.
		contentLayout.setVisibility(RelativeLayout.VISIBLE);
		loadFail.setVisibility(LinearLayout.GONE);
		
		sendMyWorkDataReq();
	}
	
	public void updateMyWorkData(){
		sendMyWorkDataReq();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(sort2Item != null){
			sort2Item.clear();
		}
		if(sort2RetMap != null){
			sort2RetMap.clear();
		}
		if(shareNames != null){
			shareNames.clear();
		}
		if(files != null){
			files.clear();
		}
		if(share != null){
			share.clearView();
		}
		if(worksItem != null){
			worksItem.clear();
		}
		if(wordsRetMap != null){
			wordsRetMap.clear();
		}
		if(allItems != null){
			allItems.clear();
		}
		
		// Drops any queued messages so handleMessage cannot touch views after the activity is
		// gone.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** 请求我的作品 数据 */
	public void sendMyWorkDataReq() {

		// Shows at most one wait dialog; both callback paths dismiss it again.
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(context, "加载中...");
		String url = HttpClentLinkNet.getInstants().getMyMaterialProductPath();

		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Object user = t;
							// The reply object is turned into its string form for the JSON parser.
							String data = String.valueOf(user);
							setWorksData(MaterialCenterDataParseUtil
									.parseMyWorksData(data));
						} else {
							reqWorksDataError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqWorksDataError();
					}

				});
	}

	/** 我的作品 数据请求失败 */
	private void reqWorksDataError() {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		// View changes go through the handler as message 100 instead of being made here directly.
		handler.sendEmptyMessage(100);
	}
	
	/**
	 * Message codes: 100 hides the content and shows the failure layout, 1002 and 1003 show a
	 * notice (1003 includes downDir), and 1004 only closes the wait dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				contentLayout.setVisibility(RelativeLayout.GONE);
				loadFail.setVisibility(LinearLayout.VISIBLE);
				break;

			case 1002:
				DialogShow
						.showMessage(context, "请先安装微博客户端！");
				break;

			case 1003:
				DialogShow.showMessage(context, "图片已保存至：" + downDir);
				break;

			case 1004:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 更新我的作品数据 */
	public void setWorksData(JsonResult<MyWorksItem> jr) {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		if (wordsRetMap != null) {
			wordsRetMap.clear();
		}
		wordsRetMap = jr.getRetMap();
		// Comparing from the literal means a missing status_code gives false rather than an
		// exception.
		if ("200".equals(wordsRetMap.get("status_code"))) {
			if (worksItem != null) {
				worksItem.clear();
			} else {
				worksItem = new ArrayList<MyWorksItem>();
			}
			worksItem.addAll(jr.getList());
			myWorksAdapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError(
					"MaterialCenterZuoPin: setWorksData() : ", wordsRetMap);
			DialogShow.showMessage(activity,
					wordsRetMap.get("show_msg"));
		}
	}

	/** 请求 二级分类 数据 （即 某一分类 对应的素材列表） */
	public void sendSort2DataReq(int catId, String word) {

		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(context, "加载中...");
		String url = HttpClentLinkNet.getInstants().getMaterialCenterPath2();

		AjaxParams params = new AjaxParams();
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		params.put("user_id", userId);

		TConstants.printSend("接口57，素材中心：" + url);
		TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize
				+ " title: " + word + " user_id: " + userId);
		

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Object user = t;
							String data = String.valueOf(user);
							setData1(MaterialCenterDataParseUtil
									.parseMaterialCenterData1(data));
						} else {
							if (upAction == 1) {
								pageIndex += 1;
							} else if (upAction == 0) {
								pageIndex -= 1;
							}
							handler.sendEmptyMessage(100);
							if (DialogUtils.isShowWaitDialog())
								DialogUtils.dismissDialog();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (upAction == 1) {
							pageIndex += 1;
						} else if (upAction == 0) {
							pageIndex -= 1;
						}
						handler.sendEmptyMessage(100);
						if (DialogUtils.isShowWaitDialog())
							DialogUtils.dismissDialog();
					}

				});
	}
	
	/** 更新 二级分类 数据 */
	public void setData1(JsonResult<MaterialSort2Item> jr) {

		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		if (sort2RetMap != null) {
			sort2RetMap.clear();
		}
		sort2RetMap = jr.getRetMap();
		if ("200".equals(sort2RetMap.get("status_code"))) {
			if (sort2RetMap != null) {
				totalNum = sort2RetMap.get("totalnum");
				totalPage = sort2RetMap.get("totalpage");
			}

			// An empty page clears sort2Item and returns before setAdapterData, so allItems keeps
			// its earlier rows and the load-more state is not changed.
			if (jr.getList().size() == 0) {
				if (sort2Item != null) {
					sort2Item.clear();// 防止 切换 二级界面数据更新
				}
				if (sort2Adapter != null) {
					sort2Adapter.notifyDataSetChanged();
				}
				return;
			}
			TConstants.printTag("素材个数：" + jr.getList().size());
			if (sort2Item == null) {
				sort2Item = new ArrayList<MaterialSort2Item>();
			}
			sort2Item.clear();//防止 切换 二级界面数据更新
			sort2Item.addAll(jr.getList());

			// tabItems is cleared and reused, and tabItem is handed this same list, so the header
			// row sees the new columns_info entries.
			tabItems.clear();
			if (jr.getRetMap1() != null) {
				if (jr.getRetMap1().containsKey("columns_info")) {
					this.tabItems
							.addAll((ArrayList<MaterialSort2TabItem>) jr.getRetMap1().get(
									"columns_info"));
				}
			}

			tabItem.setTabItems(tabItems);

			setAdapterData();

			// When no page is left, pull-to-load is turned off and setNoreset is set to true;
			// otherwise the reverse.
			if (canLoadMore()) {
				TConstants.printTag("显示加载更多...");
				listView.setPullLoadEnable(true);
				listView.setNoreset(false);
			} else {
				TConstants.printTag("不显示加载更多...");
				listView.setPullLoadEnable(false);
				listView.setNoreset(true);
			}
			/* 更新数据 */
			sort2Adapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError(
					"MaterialCenterFragment: setData1() : ", sort2RetMap);
			handler.sendEmptyMessage(100);
		}
		LogUtil.getInstants(activity).writePageLog(getClass().toString() + "-> setData1()", 3);
	
	}
	
	/** 更新适配器数据 */
	public void setAdapterData() {

		if (allItems == null) {
			allItems = new ArrayList<MaterialSort2ParentItem>();
			haveSetTab = false;
		}

		if (!haveSetTab) {
			allItems.add(tabItem);
		}

		// 刷新时只保留第一项（分区广告）
		if (isRefresh) {
			int a = 0;

			// Iterator.remove is used so elements can be dropped during the walk without a
			// ConcurrentModificationException.
			for (Iterator<MaterialSort2ParentItem> iter = allItems.iterator(); iter
					.hasNext();) {
				iter.next();
				a += 1;
				if (a > 1) {
					iter.remove();
				}
			}
		}

		allItems.addAll(sort2Item);

		haveSetTab = true;
	}
	
	/** 测试缓存图片数量等 */
	public void testCountNum(ArrayList<MaterialSort2Item> list){
		int imgs = 0;
		for (int i = 0; i < list.size(); i++) {
			ArrayList<MaterialSort2ImgItem> img = list.get(i).getImages();
			imgs += img.size();
			for (int z = 0; z < img.size(); z++) {
				TConstants.printTag("素材id: " + i + " 缩阅图索引：" + z + "  : " + img.get(z).getThumb_url());
			}
		}
	}
	
	/**
	 * Changes a count on the row at mOperatePosition, but only if that row is a material with the
	 * given id. Type 1 adds a share, type 2 adds or removes a praise according to praise and sets
	 * the status to "1" or "0", and type 3 adds a download. Counts are stored as strings, for
	 * example praise times "7" with praise true becomes "8". A non-numeric count throws
	 * NumberFormatException from parseInt.
	 */
	public void updateNum(int type, String materialId) {
		int i = mOperatePosition;
		if (allItems.get(i) instanceof MaterialSort2Item) {
			if (materialId.equals(((MaterialSort2Item) allItems.get(i)).getMaterial_id())) {
				if (type == 1) {
					int num = Integer.parseInt(((MaterialSort2Item) allItems
							.get(i)).getTranspond_times());
					num += 1;
					((MaterialSort2Item) allItems.get(i)).setTranspond_times(String
							.valueOf(num));

				} else if (type == 2) {
					int num = 0;
					if (praise) {
						num = Integer.parseInt(((MaterialSort2Item) allItems
								.get(i)).getPraise_times());
						num += 1;

						((MaterialSort2Item) allItems.get(i))
								.setApraise_status("1");// 赞
					} else {
						num = Integer.parseInt(((MaterialSort2Item) allItems
								.get(i)).getPraise_times());
						num -= 1;

						((MaterialSort2Item) allItems.get(i))
								.setApraise_status("0");// 取消赞
					}

					((MaterialSort2Item) allItems.get(i)).setPraise_times(String
							.valueOf(num));
				} else if (type == 3) {
					int num = Integer.parseInt(((MaterialSort2Item) allItems
							.get(i)).getDownloads_times());
					num += 1;
					((MaterialSort2Item) allItems.get(i))
							.setDownloads_times(String.valueOf(num));
				}
			}
		}
		// Runs even when nothing matched.
		sort2Adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.materialcenter_fragment_back_img:
			activity.finish();
			break;
		// 加载失败页面
		case R.id.materialcenter_fragment_load_fail_lly:
			updateTabMenu();
			break;
		// 顶部工具条
		// 进入搜索
		case R.id.materialcenter_fragment_menu_search:
			Intent intent1 = new Intent(activity, SearchMaterialActivity.class);
			startActivity(intent1);
			break;
		case R.id.materialcenter_fragment_tab1:
			if (tab != 1) {// 切换时才请求
				tab = 1;
				updateTabMenu();
			}
			break;
		// Opens goods selection with the from_mao_show flag set, instead of switching tabs here.
		case R.id.materialcenter_fragment_tab2:
			Intent intent = new Intent();
			intent.setClass(activity, SelectGoodsActivity.class);
			intent.putExtra("from_mao_show", true);
			startActivity(intent);
			break;
		}
	}

	private boolean firstIn = true;

	/** 是否还可以 加载更多数据！ */
	public boolean canLoadMore() {
		boolean can = false;
		if (!StringUtils.isEmpty(totalNum)) {
			int num = Integer.parseInt(totalNum);
			int allPage = num / Integer.parseInt(pageSize)
					+ ((num % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
			TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
			if (pageIndex < allPage) {
				can = true;
			}
		}
		return can;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		
		Intent intent = new Intent();
		intent.putExtra("status", worksItem.get(pos).getStatus()); 
		intent.putExtra("title", worksItem.get(pos).getName());
		
		switch (Integer.parseInt(worksItem.get(pos).getStatus())) {
		case 0:
			intent.setClass(activity, MyUnCheckWorksActivity.class);
			break;
		case 2:
			intent.setClass(activity, MyWorksTrashActivity.class);
			break;
		case 5:
			intent.setClass(activity, MyOnlineWorksActivity.class);
			break;
		default:
			return;
		}
		activity.startActivity(intent);
	}
	
	
	/**
	 * 处理分享回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SHARE_MAOYOU) {
			if (resultCode == RESULT_OK) {// 分享回调 成功
				TConstants.printTag1(" 分享：onActivityResult()");
				updateNum(1, shareMaterialId);
				if (HtmlTaskListActivity.mFromTaskList) {
					Util.gotoTaskListMain(activity);
				} else {
					TConstants.printTag("分享猫友：来自任务列表："
							+ HtmlTaskListActivity.mFromTaskList);
				}
				Util.updateTaskListMain(activity);
			}
		}
	}
	
	private static final int REQUEST_CODE_SHARE_MAOYOU = 1;

}
