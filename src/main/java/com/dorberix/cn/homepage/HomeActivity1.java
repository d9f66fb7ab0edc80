/*
 * Runs the app's main screen: a bottom bar of four tabs (home, messages, orders, my shop) over a
 * CustomViewPager whose four fragments are built once in initFragment and given to
 * HomeFragmentPageAdapter1. Tab taps, the back key, the pager's page listener and callbacks from
 * HomePageFragment2 and OrderFragment all pass through setTabSelected or updateTabMenu plus
 * updateTitle, which keep curIndex matched to the shown tab. curIndex then decides swipe blocking,
 * back handling and which fragment is refreshed, while orderIndex carries which order list to
 * open. On start it reads stored ids and intent extras, requests the user's shop URL and, when
 * asked, version info whose reply may open an upgrade dialog and then a profile-completion prompt.
 */
package com.dorberix.cn.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.main.HomePageFragment2;
import com.dorberix.cn.message.MessageFragment;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.myshop.MyShopFragment;
import com.dorberix.cn.mystore.MyStoreActivity;
import com.dorberix.cn.order.OrderFragment;
import com.dorberix.cn.service.UpdateService;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 *	主页界面
 */
public class HomeActivity1 extends WActivity implements View.OnClickListener,HomePageFragment2.ModuleClick,OrderFragment.SetOrderEvent,View.OnTouchListener{


	/**
	 * Bottom-bar cells, left to right for tabs 0 to 3; onClick tells them apart by view id, and
	 * the image and text views below are restyled by clearSelection and the two tab-selection
	 * methods.
	 */
	private RelativeLayout menu1_layout;
	private RelativeLayout menu2_layout;
	private RelativeLayout menu3_layout;
	private RelativeLayout menu4_layout;
	private ImageView menu1Img;
	private ImageView menu2Img;
	private ImageView menu3Img;
	private ImageView menu4Img;
	private TextView menu1Text;
	private TextView menu2Text;
	private TextView menu3Text;
	private TextView menu4Text;

	/**
	 * Top bar; updateTitle hides it on tabs 0 and 3 and shows it on tabs 1 and 2.
	 */
	private RelativeLayout topView;
	private ImageView backImg;
	private TextView title;    //标题
	private TextView expandMenu;//顶部扩展菜单
	
	/**
	 * Index 0 to 3 of the selected tab, written by updateTabMenu and setTabSelected and read by
	 * onTouch, onClick, onKeyDown, pressBackBut, pressExpandMenuBut, setVisible and
	 * onActivityResult.
	 */
	private int curIndex;
	/**
	 * Tab requested through the "pageindex" extra, or -1 when the extra is absent.
	 */
	private int pageIndex;
	private HomePageFragment2 homeFragment;//首页
	private MessageFragment messageFragment;//消息
	private OrderFragment orderFragment; //订单
	private MyShopFragment myShopFragment;//我店

	private FragmentManager fm;
	/**
	 * Position in this list is the pager position and the tab index, so the add order in
	 * initFragment must match menu1 to menu4.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();  // 首页 消息 订单 我店

	/**
	 * Milliseconds allowed between two back presses on the home tab for the second press to end
	 * the process.
	 */
	private long exitTime = 2000;
	private HomeFragmentPageAdapter1 pageAdapter;
	private Context context;
		
	/**
	 * Version entries from the server; entry 0 supplies both the dialog text and the download URL.
	 */
	private ArrayList<UpdateItem> update = null;
	private String version = "";// 当前版本
	private String forceUpdate;//判断是否强制升级
	private String needUpdate;//1:有更新，需要提示客户升级，0:无更新
	private String isHaveMsg;//是否有未读消息
	private String userState;//用户状态：0:未申请，1:资料不完善，2:审核中（待审核），3待完善，4:审核成功
	/**
	 * Cleared by dialogNoMsg once the prompt is shown, so the prompt appears at most once per
	 * activity instance.
	 */
	private boolean firstIn;//是否一进来检测的资料完善，只检测一次
	private String weidianId;//微店id
	/**
	 * Loaded into HtmlPageActivity when the user chooses to complete the profile from dialogNoMsg.
	 */
	private String completeUrl;
	private boolean checkUpdate;//是否检查更新
	
	/**
	 * Set to 1 by user taps and to 3 by setTabSelected when it is reached from code, or by
	 * click(4); read by OrderFragment through setDataType or the "type" argument.
	 */
	private int orderIndex = 1;//订单界面跳出 1.全部订单 2.待付款 3.待发货 4.待收货 5.交易成功
	/**
	 * True only while a user tap or the "pageindex" start is being handled, so setTabSelected(2)
	 * picks order list 1 rather than 3; both setTabSelected and onClick reset it to false at their
	 * end.
	 */
	private boolean clickTabMenu;
	private CustomViewPager viewPager;
	private String userShopUrl;//用户店铺域名
	
	/**
	 * Time of the last back press on the home tab; it starts at 0, so the first press always shows
	 * the hint.
	 */
	private long touchTime;
	
	
    @Override
	protected void LoadFram() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.home_layout);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this,"weidian_id");
		completeUrl = SharePreferenceDataUtil.getSharedStringData(this,"complete_url");
		
		update = new ArrayList<UpdateItem>();	
		// Fills version before sendVersionReq sends it as app_version.
		getVersion();
		
		fm = getSupportFragmentManager();
		curIndex = 0;
		orderIndex = 1;
		context = this;
		clickTabMenu = false;
		pageIndex = getIntent().getIntExtra("pageindex", -1);
		checkUpdate = getIntent().getBooleanExtra("update", false);
		isHaveMsg = getIntent().getStringExtra("ishavemsg");
		userState = getIntent().getStringExtra("user_status");
		
		// When StringUtils.isEmpty1 reports the extra empty, the flag becomes "1", the value of
		// USER_STATE_2.
		if(StringUtils.isEmpty1(isHaveMsg)){//默认有未读信息
			isHaveMsg = USER_STATE_2;
		}
		// A missing status becomes "4", which dialogNoMsg does not prompt for.
		if(StringUtils.isEmpty1(userState)){//默认
			userState = USER_STATE_5;
		}
		firstIn = getIntent().getBooleanExtra("firstin", false);
		viewPager = (CustomViewPager) findViewById(R.id.home_viewPager);
		// Touches go through onTouch first, which blocks swiping away from tabs other than home.
		viewPager.setOnTouchListener(this);
		
		topView = (RelativeLayout) findViewById(R.id.home_top_view);
		
		menu1_layout = (RelativeLayout) findViewById(R.id.main_menu1);
		menu2_layout = (RelativeLayout) findViewById(R.id.main_menu2);
		menu3_layout = (RelativeLayout) findViewById(R.id.main_menu3);
		menu4_layout = (RelativeLayout) findViewById(R.id.main_menu4);
		
		menu1_layout.setOnClickListener(this);
		menu2_layout.setOnClickListener(this);
		menu3_layout.setOnClickListener(this);
		menu4_layout.setOnClickListener(this);

		menu1Img = (ImageView) findViewById(R.id.main_menu1_img);
		menu2Img = (ImageView) findViewById(R.id.main_menu2_img);
		menu3Img = (ImageView) findViewById(R.id.main_menu3_img);
		menu4Img = (ImageView) findViewById(R.id.main_menu4_img);
		
		menu1Text = (TextView) findViewById(R.id.main_menu1_text);
		menu2Text = (TextView) findViewById(R.id.main_menu2_text);
		menu3Text = (TextView) findViewById(R.id.main_menu3_text);
		menu4Text = (TextView) findViewById(R.id.main_menu4_text);
	
		backImg = (ImageView) findViewById(R.id.home_back_img);
		backImg.setOnClickListener(this);
		title = (TextView) findViewById(R.id.home_title);		
		expandMenu = (TextView) findViewById(R.id.home_expand_menu);
		expandMenu.setOnClickListener(this);
		
		// Needs viewPager found above, since it installs the adapter and page listener on it.
		initFragment();
		
		// clickTabMenu is set first so a requested orders tab opens order list 1; setTabSelected
		// also moves the pager, and the home fragment is told to reload through setData when the
		// requested tab is 0.
		if(pageIndex != -1){//跳转到指定的选项卡
			TConstants.printTag("首页pageIndex: " + pageIndex);
			clickTabMenu = true;
			setTabSelected(pageIndex);
			updateTitle(pageIndex);
			if(curIndex == 0){//进入首页也需要重新刷新
				homeFragment.setData();
			}
		}else{//默认
			// updateTabMenu only restyles the bar, so the pager is moved to page 0 separately.
			updateTabMenu(0);
			updateTitle(0);
			viewPager.setCurrentItem(0);
		}
		// The shop URL is always requested, while the version check runs only when the "update"
		// extra is true.
		sendMyShopUrlReq();
		if(checkUpdate){
			sendVersionReq();
		}
	}
	
	@Override
	protected void InitView() {
	}

	/**
     * 获取用户店铺信息
     */
   public void sendMyShopUrlReq(){
    	// POSTs weidian_id to the shop path; on success the reply text is parsed by
    	// HomeParseDataUtil.parseUserShopData and passed to handleShopUrlData, and a failure only
    	// reaches the superclass callback.
    	String url = HttpClentLinkNet.getInstants().getUserShopPath();
    	AjaxParams params = new AjaxParams();
 		params.put("weidian_id", weidianId);
 		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

 			@Override
 			public void onLoading(long count, long current) {
 				super.onLoading(count, current);
 			}

 			@Override
 			public void onSuccess(Object t) {
 				String str = String.valueOf(t);
 				if (str != null) {
 					HashMap<String, String> hashMap = HomeParseDataUtil.parseUserShopData(str);//其他的值都取出
 					handleShopUrlData(hashMap);
 				}
 			}

 			@Override
 			public void onFailure(Throwable t, int errorNo, String strMsg) {
 				super.onFailure(t, errorNo, strMsg);
 			}
 		});
    }
    
    /**
     * 处理信息
     * @param retMap
     */
    public void handleShopUrlData(HashMap<String, String> retMap){
    	// A "200" status stores the returned url in userShopUrl; any other status is logged and
    	// the server's show_msg text is shown to the user.
    	if("200".equals(retMap.get("status_code"))){//成功
			userShopUrl = retMap.get("url");
			
		}else{//show_msg
			TConstants.printResponseError("HomeActivity1: handleShopUrlData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
    }
    
	/**
	 * 首页检查版本号
	 */
	public void sendVersionReq(){
			
		// POSTs platform "1" and the installed versionName; the parsed reply goes to
		// compareUpdate, and a failed request only closes the wait dialog if one is showing.
		String url = HttpClentLinkNet.getInstants().getAppUpdatePath();
		
		AjaxParams params = new AjaxParams();
		params.put("platform", "1");
		params.put("app_version", version);//版本
		TConstants.printTag("18号，版本更新Url：" + url);
		TConstants.printTag("版本更新参数：platform : 1 app_version: " + version);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					JsonResult<UpdateItem> updateList = HomeParseDataUtil.getUpdateData1(str);//其他的值都取出
					compareUpdate(updateList);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
				//取消等待框
    			if(DialogUtils.isShowWaitDialog()){
    				DialogUtils.dismissDialog();
    			}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}	
	@Override
	protected void setId() {
   		
	}
  
    /**
     * 初始化碎片
     */
    public void initFragment(){
		// Each fragment is created once here: the home fragment reports taps to click(), and the
		// order fragment reports its events back to this activity through setOrderEvent.
		homeFragment = new HomePageFragment2();
		homeFragment.setItemClick(this);//this指的是调用这个方法的Activity
		messageFragment = new MessageFragment();
		orderFragment = new OrderFragment();
		myShopFragment = new MyShopFragment();
		orderFragment.setOrderEvent(this);
		
		fragments.add(homeFragment);//首页
		fragments.add(messageFragment);//消息
		fragments.add(orderFragment);//订单
		fragments.add(myShopFragment);//我店

		pageAdapter = new HomeFragmentPageAdapter1(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
		// pageChangeListener is a field initializer, so it is already set when this runs.
		viewPager.setOnPageChangeListener(pageChangeListener);
    }
    /**
     * 更新选项卡菜单状态
     * @param pos
     */
    public void updateTabMenu(int pos) {
		// Restyles the bar and sets curIndex without moving the pager; a pos outside 0 to 3 leaves
		// every tab unselected but still stores pos in curIndex.
		clearSelection();
		curIndex = pos;
		switch (pos) {
		case 0:
			menu1Img.setBackgroundResource(R.drawable.menu_item1_dj);
			menu1Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			break;
		case 1:
			menu2Img.setBackgroundResource(R.drawable.menu_item2_dj);
			menu2Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			break;
		case 2:
			menu3Img.setBackgroundResource(R.drawable.menu_item3_dj);
			menu3Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			break;
		case 3:
			menu4Img.setBackgroundResource(R.drawable.menu_item4_dj);
			menu4Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			break;
		default:
			break;
		}
	}
    /**
     * 设置选项卡选中
     * @param pos
     */
	public void setTabSelected(int pos) {
		// Does the same restyling as updateTabMenu and also moves the pager, which fires
		// onPageSelected when the page actually changes.
		TConstants.printTag("Tab菜单点击：" + pos);
		clearSelection();
		curIndex = pos;
		switch (pos) {
		case 0:
			menu1Img.setBackgroundResource(R.drawable.menu_item1_dj);
			menu1Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(0);
			break;
		case 1:
			menu2Img.setBackgroundResource(R.drawable.menu_item2_dj);
			menu2Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(1);
			break;
		case 2:
			menu3Img.setBackgroundResource(R.drawable.menu_item3_dj);
			menu3Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			
			// orderIndex is chosen before setCurrentItem so onPageSelected passes the new value to
			// the order fragment; for example, click(2) from the home fragment arrives with
			// clickTabMenu false and gets 3, while a tap on the orders tab gets 1.
			if(clickTabMenu){
				orderIndex = 1;
			}else{
				orderIndex = 3;
			}
			
			viewPager.setCurrentItem(2);
			pageAdapter.notifyDataSetChanged();
			
			break;
		case 3:
			menu4Img.setBackgroundResource(R.drawable.menu_item4_dj);
			menu4Text.setTextColor(this.getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
		// Reset so the next call from code picks order list 3 again.
		clickTabMenu = false;
	}

    /**
     * 滑动监听
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning true consumes the touch, so the pager can be swiped only while the home tab is
		// selected.
		if(curIndex == 1 || curIndex == 2 || curIndex == 3){//当为我店，消息和订单则不能进行滑屏
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		// Marks the call as a user tap so setTabSelected(2) chooses order list 1, and starts
		// orderIndex at 1 for every tap.
		clickTabMenu = true;
		orderIndex = 1;
		switch (v.getId()) {
		case R.id.home_back_img:
			pressBackBut();
			break;
		case R.id.main_menu1:
			setTabSelected(0);
			updateTitle(0);
			break;
		case R.id.main_menu2:
			setTabSelected(1);
			updateTitle(1);
			break;
		case R.id.main_menu3:
			setTabSelected(2);
			updateTitle(2);
			// setTabSelected(2) has just set curIndex to 2, so the order fragment reloads through
			// setDataType with orderIndex, which is 1 here.
			if (curIndex == 2) {
	 			orderFragment.setDataType(orderIndex);
	 			break;
			}
			if (curIndex == 3) {
				myShopFragment.sendMyMessageReq();
			}
			setVisible(false);
			orderIndex = 1;
			break;
		case R.id.main_menu4:
			setTabSelected(3);
			updateTitle(3);
			if (curIndex == 2) {
				orderFragment.setDataType(orderIndex);
				break;
			}
			// setTabSelected(3) has set curIndex to 3, so the shop fragment refreshes through
			// sendMyMessageReq before orderIndex is reset to 1.
			if (curIndex == 3) {
				myShopFragment.sendMyMessageReq();
			}
			
			setVisible(false);
			orderIndex = 1;
			break;
		default:
			break;
		}
		clickTabMenu = false;
	}
	/**
	 * 按键事件
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns true for a handled back press and for the menu key, so neither reaches the
    	// superclass.
    	boolean ret = true;
    	if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on any other tab returns to home instead of leaving; on home, presses at 10000
			// ms and 11500 ms differ by 1500, under exitTime 2000, so the second one ends the
			// process.
			if (curIndex != 0) {
				setTabSelected(0);
				updateTitle(0);
			} else {
				long curTime = System.currentTimeMillis();
				if (curTime - touchTime >= exitTime) {
					DialogShow.showMessage(this, "再按一次 退出程序");
					touchTime = curTime;
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
    	} else if(keyCode == KeyEvent.KEYCODE_MENU){
    		//菜单键直接消费
    	}else{
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
    
    /**
     * 返回按键
     */
    public void pressBackBut(){
    	// Only the orders tab reacts; the order fragment decides what its back button does through
    	// clickBack.
    	if(curIndex == 2){
    		orderFragment.clickBack();
    	}
    }
    
    /**
     * 扩展菜单
     */
    public void pressExpandMenuBut(){
    	
    	// Sends the top-bar menu action to the messages or orders fragment by tab; other tabs
    	// ignore it.
    	if(curIndex == 1){
    		messageFragment.handleExpandMenu();
    	}else if(curIndex == 2){
    		orderFragment.handleExpandMenu();
    	}
    }
    
    /**
     * 清除选项卡选中设置
     */
	private void clearSelection() {
		// Puts all four tabs in the unselected style so that exactly one is highlighted after the
		// caller restyles its tab.
		menu1Img.setBackgroundResource(R.drawable.menu_item1);
		menu1Text.setTextColor(this.getResources().getColor(R.color.menu_word_color));
		menu2Img.setBackgroundResource(R.drawable.menu_item2);
		menu2Text.setTextColor(this.getResources().getColor(R.color.menu_word_color));
		menu3Img.setBackgroundResource(R.drawable.menu_item3);
		menu3Text.setTextColor(this.getResources().getColor(R.color.menu_word_color));
		menu4Img.setBackgroundResource(R.drawable.menu_item4);
		menu4Text.setTextColor(this.getResources().getColor(R.color.menu_word_color));
	}

    /**
     * 隐藏碎片
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Adds a hide for each of the four fragments that is non-null to the caller's transaction;
        // committing it is left to the caller.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (myShopFragment != null) {
            transaction.hide(myShopFragment);
        }
    }

    private void updateTitle(int pos){
    	TConstants.printTag("换标题：" + pos);
    	
    	// The top bar shows only for messages and orders, and the expand menu is hidden on every
    	// call whatever the tab.
    	if(pos == 3 || pos == 0){
    		topView.setVisibility(View.GONE);	
    	}else{
    		topView.setVisibility(View.VISIBLE);	
    		
    	}
    	expandMenu.setVisibility(View.GONE);
    	
    	switch (pos) {
		case 0:
			title.setText(this.getResources().getString(R.string.tab1_title));
			break;
		case 1:
			title.setText(this.getResources().getString(R.string.tab2_title));
			break;
		case 2:
			title.setText(this.getResources().getString(R.string.tab3_title));
			break;
		case 3:
			title.setText(this.getResources().getString(R.string.tab4_title));
			break;
		default:
			break;
		}
    }
    
    
    public void compareUpdate(JsonResult<UpdateItem> updateList) {

		// A forced upgrade is checked before a plain one, and both show entry 0's description; for
		// example, force_update "0" and need_update "1" with one entry still opens the dialog.
		// forceUpdate must be stored before the dialog because its cancel button reads it.
		if ("200".equals(updateList.getRetMap().get("status_code"))) {//成功
			forceUpdate = (String) updateList.getRetMap().get("force_update");
			needUpdate = (String) updateList.getRetMap().get("need_update");
			
			update.clear();
			update.addAll(updateList.getList());
			// No entries, or neither flag equal to "1", falls through to dialogNoMsg so the
			// profile prompt can still appear.
			if("1".equals(forceUpdate)){//1:强制升级 0:不强制升级
					
					if(update != null && update.size() > 0){
						TConstants.printTag("服务端版本：" + update.get(0).getVersionNo());
						//取消等待框
		    			if(DialogUtils.isShowWaitDialog()){
		    				DialogUtils.dismissDialog();
		    			}
						showUpdateDialog(update.get(0).getDes());	
					}else{
						dialogNoMsg();
					}
					
			}else if("1".equals(needUpdate)){

					if(update != null && update.size() > 0){
						TConstants.printTag("服务端版本1：" + update.get(0).getVersionNo());
						//取消等待框
		    			if(DialogUtils.isShowWaitDialog()){
		    				DialogUtils.dismissDialog();
		    			}
						showUpdateDialog(update.get(0).getDes());	
					}else{
						dialogNoMsg();
					}		
			}else {
				dialogNoMsg();
			}
			
		}  else {// show_msg
			// A non-200 reply logs the map and shows the server's show_msg text without calling
			// dialogNoMsg.
			TConstants.printResponseError("HomeActivity1: compareVersion() : ", updateList.getRetMap());
			DialogShow.showMessage(this, (String) updateList.getRetMap().get("show_msg"));
		}
	}
    
    /**
     * Unlike compareUpdate, it decides locally by comparing the installed versionName with entry 0
     * through isUpdate, reads the force flag from the "force" key and shows the reply's "msg"
     * text; an empty list shows nothing at all.
     */
    public void compareVersion(JsonResult<UpdateItem> updateList) {

		if ("200".equals(updateList.getRetMap().get("status_code"))) {//成功
			
			update.clear();
			TConstants.printTag("软件版本实例个数：" + updateList.getList().size());
			
			update.addAll(updateList.getList());
			
			// Stored in the field because the cancel callback below reads it when the user taps,
			// not now.
			forceUpdate = (String) updateList.getRetMap().get("force");
			
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {
				version = info.versionName;
				TConstants.printTag("现版本：" + version);
			}
			
			if(update != null && update.size() > 0){
				
				TConstants.printTag("服务端版本：" + update.get(0).getVersionNo());
				
				//取消等待框
    			if(DialogUtils.isShowWaitDialog()){
    				DialogUtils.dismissDialog();
    			}
				
				// Compares the installed versionName with the first server entry using isUpdate's
				// segment-by-segment rule.
				if (isUpdate(version,update.get(0).getVersionNo())) {//服务端版本较新，提示升级
					
					// Confirming starts UpdateService with entry 0's download URL when
					// VersionUtil.isCanDown allows it, otherwise a low-storage notice; cancelling
					// ends the process when forced, otherwise closes the dialog and moves on to
					// dialogNoMsg.
					DialogShow.dialogShow5(this, "提示", "\n" + (String) updateList.getRetMap().get("msg") + "\n", new ICallBack() {
						
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							//升级
							if (VersionUtil.isCanDown()) {
							// 储存空间正常
								Intent intent = new Intent(HomeActivity1.this, UpdateService.class);
								intent.putExtra("url", update.get(0).getDownUrl());
								startService(intent);
							} else {
								DialogShow.dialogShow3(HomeActivity1.this, "提示", "空间不足，无法安装",null);
							}
							return false;
						}
					}, new IExitCallBack() {
						@Override
						public boolean OnCallBackExit(boolean bSucceed, Object obj) {
							// 取消
							if("1".equals(forceUpdate)){//强制退出

								android.os.Process.killProcess(android.os.Process.myPid());
								
							}else{
								if(obj instanceof DialogInterface){
									((DialogInterface)obj).dismiss();
								}
								dialogNoMsg();
							}
							return false;
						}
					});
					
				}else{
					dialogNoMsg();
				}
			}	
		} else {// show_msg
			TConstants.printResponseError("HomeActivity1: compareVersion() : ", updateList.getRetMap());
			DialogShow.showMessage(this, (String) updateList.getRetMap().get("show_msg"));
		}
	}
    
    /**
     * 判断新版本号是否大于旧版本号
     * 
     * @param oldVersionNo
     * @param newVersionNo
     * @return
     */
    public static boolean isUpdate(String oldVersionNo, String newVersionNo) {
    	
    	// Dot-separated segments are compared one by one as numbers, e.g. "1.2.3" against "1.2.4"
    	// gives true and a missing segment counts as 0. A blank side gives false, and only the
    	// leading digits of each segment are used.
    	boolean isUpdate = false;
    	// The dot is escaped because split takes a regular expression.
    	String[] oldStr = oldVersionNo.trim().split("\\.");
    	String[] newStr = newVersionNo.trim().split("\\.");
    	String oldStr1 = "";
    	for (int i = 0; i < oldStr.length; i++) {
    		oldStr1 = oldStr1 + oldStr[i];
		}
    	// Joining the segments only tests that some text remains; for example "." splits into no
    	// segments and joins to empty.
    	if(!StringUtils.isEmpty(oldStr1)){
    		String newStr1 = "";
        	for (int i = 0; i < newStr.length; i++) {
        		newStr1 = newStr1 + newStr[i];
    		}
        	if(!StringUtils.isEmpty(newStr1)){
        		// The first differing segment decides; "1.10" against "1.9" compares 10 with 9 and
        		// gives false, and "2.0" against "2.0.1" compares 0 with 1 in the third segment
        		// and gives true.
        		for (int i = 0; i < Math.max(oldStr.length, newStr.length); i++) {
        			int os = i < oldStr.length ? parseSegment(oldStr[i]) : 0;
        			int ns = i < newStr.length ? parseSegment(newStr[i]) : 0;
        			if(ns != os){
        				isUpdate = ns > os;
        				break;
        			}
        		}
        	}else{
        		isUpdate = false;
        	}
    	}else{
    		isUpdate = false;
    	}
    	return isUpdate;
	} 
    
    private static int parseSegment(String segment) {
    	// The regex cuts from the first non-digit to the end, so "3beta" gives 3 and "b2" gives 0;
    	// a digit run beyond int range fails parseInt and also counts as 0.
    	String digits = segment.trim().replaceAll("\\D.*$", "");
    	try {
    		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    	} catch (NumberFormatException e) {
    		return 0;
    	}
    }
    
    /**
     * Both types open the orders tab with order list 3: type 2 through setTabSelected's choice
     * when clickTabMenu is false, type 4 by setting orderIndex first.
     */
    @Override
	public void click(int type) {
		switch (type) {
		case 2://点击订单
			setTabSelected(2);
			break;
		case 4://点击待发货
			orderIndex = 3;
			setTabSelected(2);
			break;

		default:
			break;
		}
	}
    
    /**
     * Builds the page from curIndex, not from pos, storing each new fragment in its matching
     * field; the orders page gets orderIndex as its "type" argument.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {

		public HomeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			TConstants.printTest("fragment getItem(): pos : " + pos + " curIndex : " + curIndex);
			
			WFragment fragment = null;
			switch (curIndex) {
			case 0:
				homeFragment = new HomePageFragment2();
				homeFragment.setItemClick(HomeActivity1.this);//this指的是调用这个方法的Activity
				fragment = homeFragment;
				break;
			case 1:
				messageFragment = new MessageFragment();
				fragment = messageFragment;
				break;
			case 2:
				orderFragment = new OrderFragment();
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", orderIndex);
				orderFragment.setArguments(bundle);
				
				fragment = orderFragment;
				break;
			case 3:
				myShopFragment = new MyShopFragment();
				fragment = myShopFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pageNum) {
			TConstants.printTag("onPageSelected 当前页：" + pageNum);
			// A move to the orders page reloads it with orderIndex; any other page hides the back
			// image through setVisible and resets orderIndex to 1, and the shop page also
			// refreshes first.
			if (pageNum == 2) {
				orderFragment.setDataType(orderIndex);
			}else{
				if (pageNum == 3) {
					myShopFragment.sendMyMessageReq();
				}
				setVisible(false);
				orderIndex = 1;
			}
		}
	}; 

	/**
	 * Creates a new set of four fragments with the same callbacks as initFragment, adds them to
	 * fragments and installs a new adapter; the page listener set in initFragment stays on
	 * viewPager.
	 */
	public void resetInitFragment(){
		homeFragment = new HomePageFragment2();
		homeFragment.setItemClick(this);//this指的是调用这个方法的Activity
		messageFragment = new MessageFragment();
		orderFragment = new OrderFragment();
		myShopFragment = new MyShopFragment();
		orderFragment.setOrderEvent(this);
		
		fragments.add(homeFragment);//首页
		fragments.add(messageFragment);//消息
		fragments.add(orderFragment);//订单
		fragments.add(myShopFragment);//我店

		pageAdapter = new HomeFragmentPageAdapter1(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
	}

	
	@Override
	public void toMyShop() {
		// Opens MyStoreActivity on top of this screen.
		Intent intent = new Intent();
		intent.setClass(HomeActivity1.this, MyStoreActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	public void setVisible(boolean b) {	
		// Acts only on the messages and orders tabs; INVISIBLE keeps the image's space in the top
		// bar.
		if(curIndex == 2 || curIndex == 1){
			if(b){
				backImg.setVisibility(View.VISIBLE);
			}else{
				backImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {//看是哪个页面回来
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the pair of request 1001 and result 1002 triggers a reload, and only while the
		// orders tab is selected.
		if(requestCode == 1001 && resultCode == 1002){
			if (curIndex == 2) {
				orderFragment.refershData();
			}
		}
	
	}
	
	private static final String MSG_STATE_1 = "0";//0: 未读
	private static final String MSG_STATE_2 = "1"; //1:已读
	/**
	 * Compared with equals against userState, which holds the raw string from the user_status
	 * extra.
	 */
	public static final String USER_STATE_1 = "0";//0:未申请
	public static final String USER_STATE_2 = "1";//1:资料不完善
	public static final String USER_STATE_3 = "2";//2:审核中（待审核),
	public static final String USER_STATE_4 = "3";//3待完善
	public static final String USER_STATE_5 = "4";//4:审核成功
	
	public void dialogNoMsg(){
		String but1 = "知道了";
		String but2 = "马上完善";
		String hintStr = "";
		
		// Only states "1" and "3" get a hint text; for any other state hintStr stays empty and no
		// dialog is shown.
		if(USER_STATE_2.equals(userState)){
			hintStr = getResources().getString(R.string.perfect_hint1);
		}else if(USER_STATE_4.equals(userState)){
			hintStr = getResources().getString(R.string.perfect_hint3);
		}
		
		// Shows the prompt only once: firstIn is cleared before the dialog, and the ICallBack does
		// nothing while the IExitCallBack opens completeUrl in HtmlPageActivity with page type 4.
		if(firstIn && (USER_STATE_2.equals(userState) || USER_STATE_4.equals(userState))){//资料不完善，未完善
			firstIn = false;
			DialogShow.dialogShow6(this, "提示", hintStr,but1,but2, new ICallBack() {
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					return false;
				}
			}, new IExitCallBack() {
				
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object obj) {
					
					Intent intent = new Intent(HomeActivity1.this, HtmlPageActivity.class);
					intent.putExtra("htmlurl", completeUrl);
					intent.putExtra("pagetype", 4);//4:完善资料
					startActivity(intent);
					return false;
				}
			});
		}
	}

	/**
	 * Leaves version as the empty string when the package lookup throws NameNotFoundException.
	 */
	public void getVersion(){
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			version = info.versionName;
		}
	}
	
	/**
	 * Callers check that update has an entry first, since both callbacks read entry 0's URL or
	 * rely on forceUpdate, which is read when the user taps.
	 */
	public void showUpdateDialog(String updateStr){
		DialogShow.dialogShow5(this, "提示", "\n" + updateStr + "\n", new ICallBack() {
			
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				//升级
				if (VersionUtil.isCanDown()) {
				// 储存空间正常
					Intent intent = new Intent(HomeActivity1.this, UpdateService.class);
					intent.putExtra("url", update.get(0).getDownUrl());
					startService(intent);
				 } else {
					DialogShow.dialogShow3(HomeActivity1.this, "提示", "空间不足，无法安装",null);
				}
				return false;
			}
		}, new IExitCallBack() {
			@Override
			public boolean OnCallBackExit(boolean bSucceed, Object obj) {
				// 取消
				if("1".equals(forceUpdate)){//强制退出
					android.os.Process.killProcess(android.os.Process.myPid());
				}else{
					if(obj instanceof DialogInterface){
						((DialogInterface)obj).dismiss();
					}
					dialogNoMsg();
				}
				return false;
			}
		});
	}
	
	
    
}
