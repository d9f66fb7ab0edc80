/*
 * Hosts a four-tab home screen: a ViewPager holds home, message, order and shop fragments, and a
 * bottom tab bar and a top title bar follow the current page. Tab taps, home-module callbacks and
 * back presses go through setTabSelected, which highlights a tab, records curIndex and moves the
 * pager. The pager's onPageSelected then restyles the bar and title and passes orderIndex to the
 * order fragment. On load the activity also posts a request for the user's shop URL, used later by
 * toMyShop. When the launching intent asks for it, it posts an update check that compares version
 * strings with isUpdate and may start a download service or end the process.
 */
package com.dorberix.cn.homepage;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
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
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.main.HomePageFragment1;
import com.dorberix.cn.message.MessageFragment;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.myshop.MyShopFragment;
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
 * The home module and order callbacks are implemented here, so the home and order fragments report
 * back straight to this activity once initFragment registers it.
 */
public class HomeActivity extends WActivity implements
		View.OnClickListener,HomePageFragment1.ModuleClick,OrderFragment.SetOrderEvent,View.OnTouchListener
{

	private Context context;
	private FragmentManager fm;
	
	private ViewPager viewPager;

	private HomePageFragment1 homeFragment;
	private MessageFragment messageFragment;
	private OrderFragment orderFragment;
	private MyShopFragment myShopFragment;
	
	/**
	 * The order of this list is the tab index used throughout: 0 home, 1 message, 2 order, 3 shop.
	 */
	private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	
	private RelativeLayout topView;
	
	private RelativeLayout menu1_layout,menu2_layout,menu3_layout,menu4_layout;
	private ImageView menu1Img,menu2Img,menu3Img,menu4Img;
	private TextView menu1Text,menu2Text,menu3Text,menu4Text;
	
	private HomeFragmentPageAdapter pageAdapter;
	
	private ImageView backImg;
	
	private TextView title;
	
	private TextView expandMenu;
	
	/**
	 * Window in milliseconds within which a second back press on the home tab ends the process.
	 */
	private long exitTime=2000;
	
	/**
	 * Index of the tab now shown, normally 0 to 3. It is set by updateTabMenu and setTabSelected
	 * and read by the back, touch, expand-menu and visibility handlers.
	 */
	private int curIndex;
	
	/**
	 * True only while onClick runs, so setTabSelected can tell a tab tap from a switch made in
	 * code. Both methods reset it to false when they finish.
	 */
	private boolean clickTabMenu;
	
	private String weidianId;
	/**
	 * Filled in asynchronously by handleShopUrlData. It stays null until the shop request
	 * succeeds.
	 */
	private String userShopUrl;
	
	private boolean checkUpdate;
	private ArrayList<UpdateItem> update = null;
	private String version = "";
	
	/**
	 * The server's force flag. A value of "1" makes dismissing the update dialog kill the process.
	 */
	private String forceUpdate;

	private int pageIndex;
	
	/**
	 * Data type handed to the order fragment when its page is selected: 1 after a tab tap, 3 when
	 * setTabSelected opens the order tab by another path. It is reset to 1 whenever another page
	 * is selected.
	 */
	private int orderIndex = 1;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.home_layout);
		weidianId=SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		update = new ArrayList<UpdateItem>();
		fm = getFragmentManager();
		curIndex=0;
		context=this;
		clickTabMenu=false;
		// -1 means the intent named no starting tab.
		pageIndex=getIntent().getIntExtra("pageindex", -1);
		checkUpdate=getIntent().getBooleanExtra("update", false);
		
		viewPager = (ViewPager) findViewById(R.id.home_viewPager);
		
		topView=(RelativeLayout)findViewById(R.id.home_top_view);
		
		menu1_layout=(RelativeLayout)findViewById(R.id.main_menu1);
		menu2_layout=(RelativeLayout)findViewById(R.id.main_menu2);
		menu3_layout=(RelativeLayout)findViewById(R.id.main_menu3);
		menu4_layout=(RelativeLayout)findViewById(R.id.main_menu4);
		
		menu1_layout.setOnClickListener(this);
		menu2_layout.setOnClickListener(this);
		menu3_layout.setOnClickListener(this);
		menu4_layout.setOnClickListener(this);
		
		menu1Img=(ImageView)findViewById(R.id.main_menu1_img);
		menu2Img=(ImageView)findViewById(R.id.main_menu2_img);
		menu3Img=(ImageView)findViewById(R.id.main_menu3_img);
		menu4Img=(ImageView)findViewById(R.id.main_menu4_img);
		
		menu1Text=(TextView)findViewById(R.id.main_menu1_text);
		menu2Text = (TextView)findViewById(R.id.main_menu2_text);
		menu3Text = (TextView)findViewById(R.id.main_menu3_text);
		menu4Text = (TextView)findViewById(R.id.main_menu4_text);
		
		backImg=(ImageView)findViewById(R.id.home_back_img);
		backImg.setOnClickListener(this);
		
		title=(TextView)findViewById(R.id.home_title);
		
		expandMenu=(TextView)findViewById(R.id.home_expand_menu);
		expandMenu.setOnClickListener(this);
		
		// Must run after every view is looked up, because initFragment calls updateTabMenu and
		// updateTitle, which use the menu views, topView, title and expandMenu.
		initFragment();
		
		// Applied after initFragment has set everything to tab 0. Moving the pager to another page
		// fires onPageSelected, which restyles the bar and title for that page.
		if(pageIndex!=-1)
		{
			viewPager.setCurrentItem(pageIndex);
			// Set directly as well, so curIndex holds the requested tab even when the pager does
			// not change page, as with a pageIndex of 0.
			curIndex=pageIndex;
		}
		
		sendMyShopUrlReq();
		
		if(checkUpdate)
		{
			sendVersionReq();
		}
	}
	
	/**
	 * Posts the stored weidian_id to the user-shop endpoint. On success the reply is parsed into a
	 * map and passed to handleShopUrlData; a failure leaves userShopUrl unset.
	 */
	public void sendMyShopUrlReq()
	{
		String url=HttpClentLinkNet.getInstants().getUserShopPath();
		AjaxParams params=new AjaxParams();
		params.put("weidian_id", weidianId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBackPost());
	}
	/**
	 * Only onSuccess adds behaviour; the other overrides just defer to AjaxCallBack.
	 */
	class AjaxCallBackPost extends AjaxCallBack<Object>
	{
		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {
			final String str = String.valueOf(t);
			if(str != null)
			{
				handleShopUrlData(HomeParseDataUtil.parseUserShopData(str));
			}
			return;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
	/**
	 * A "status_code" of "200" stores the returned "url". Any other code, including a missing one,
	 * logs the whole map and shows its "show_msg" text.
	 */
	public  void handleShopUrlData(HashMap<String, String>  retMap)
	{
		if("200".equals(retMap.get("status_code")))
		{
			userShopUrl = retMap.get("url");
		}
		else
		{
			TConstants.printResponseError("HomeActivity: handleShopUrlData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * Asks the update endpoint for the latest release, sending platform "1". A reply goes to
	 * compareVersion; a failure only closes a wait dialog if one is showing.
	 */
	public void sendVersionReq() 
	{
		String url = HttpClentLinkNet.getInstants().getAppUpdatePath();
		AjaxParams params=new AjaxParams();
		params.put("platform","1");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				final String str = String.valueOf(t);
				if (str != null) {
					compareVersion(HomeParseDataUtil.getUpdateData(str));
				}
				return;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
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
	 * Builds the four fragments, registers this activity for the home-module and order callbacks,
	 * binds the fragments to the pager in tab order, and then selects tab 0.
	 */
	public void initFragment()
	{
		homeFragment = new HomePageFragment1();
		homeFragment.setItemClick(this);
		messageFragment = new MessageFragment();
		orderFragment = new OrderFragment();
		myShopFragment = new MyShopFragment();
		orderFragment.setOrderEvent(this);
		
		fragments.add(homeFragment);
		fragments.add(messageFragment);
		fragments.add(orderFragment);
		fragments.add(myShopFragment);
		
		pageAdapter=new HomeFragmentPageAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		viewPager.setCurrentItem(0);
		updateTabMenu(0);
		updateTitle(0);
	}
	
	/**
	 * Runs when the pager settles on a new page, whether from a swipe or from setCurrentItem. It
	 * keeps the tab bar, title, order data type and back image in step with that page.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int pageNum) {
			TConstants.printTag("当前页："+pageNum);
			updateTabMenu(pageNum);
			updateTitle(pageNum);
			// Page 2 receives orderIndex, which setTabSelected may have set to 3 just before
			// moving the pager. Leaving page 2 resets it to 1, so a later swipe to the order page
			// asks for type 1.
			if(pageNum == 2)
			{
				orderFragment.setDataType(orderIndex);
			}
			else
			{
				if(pageNum == 3)
				{
					// The shop page reloads its data every time it is entered.
					myShopFragment.sendMyMessageReq();
				}
				// curIndex already equals pageNum here, so setVisible only acts on page 1, where
				// it hides the back image. On pages 0 and 3 it does nothing.
				setVisible(false);
				orderIndex = 1;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Restyles the tab bar without moving the pager, which is why the page listener calls this and
	 * not setTabSelected. A pos outside 0 to 3 leaves every tab unselected but is still stored in
	 * curIndex.
	 */
	public void updateTabMenu(int pos)
	{
		clearSelection();
		curIndex=pos;
		switch (pos) 
		{
			case 0:
				menu1Img.setBackgroundResource(R.drawable.menu_item1_dj);
				menu1Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 1:
				menu2Img.setBackgroundResource(R.drawable.menu_item2_dj);
				menu2Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 2:
				menu3Img.setBackgroundResource(R.drawable.menu_item3_dj);
				menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 3:
				menu4Img.setBackgroundResource(R.drawable.menu_item4_dj);
				menu4Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			default:
				break;
		}
	}
	
	public void setTabSelected(int pos)
	{
		TConstants.printTag("Tab菜单点击："+pos);
		clearSelection();
		curIndex=pos;
		
		switch (pos) 
		{
			case 0:
				menu1Img.setBackgroundResource(R.drawable.menu_item1_dj);
				menu1Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				viewPager.setCurrentItem(0);
				break;
			case 1:
				menu2Img.setBackgroundResource(R.drawable.menu_item2_dj);
				menu2Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				viewPager.setCurrentItem(1);
				break;
			case 2:
				menu3Img.setBackgroundResource(R.drawable.menu_item3_dj);
				menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				// A tap on the order tab asks for type 1, while any other path asks for type 3.
				// For example, click(2) runs with clickTabMenu false, so orderIndex becomes 3, and
				// onPageSelected(2) then passes 3 to the order fragment.
				if(clickTabMenu)
				{
					orderIndex = 1;
				}
				else
				{
					orderIndex = 3;
				}
				viewPager.setCurrentItem(2);
				break;
			case 3:
				menu4Img.setBackgroundResource(R.drawable.menu_item4_dj);
				menu4Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				viewPager.setCurrentItem(3);
				break;
			default:
				break;
		}
		clickTabMenu = false;
	}

	/**
	 * Returns true, consuming the touch, on tabs 1 to 3, and lets the touch through on the home
	 * tab.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(curIndex==1||curIndex==2||curIndex==3)
		{
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Set before dispatching, so setTabSelected treats an order-tab tap as type 1. It is
		// cleared at the end on every path, including the back image and unknown ids.
		clickTabMenu = true;
		orderIndex = 1;
		switch (v.getId()) 
		{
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
				break;
			case R.id.main_menu4:
				setTabSelected(3);
				updateTitle(3);
				break;
			default:
				break;
		}
		clickTabMenu = false;
	}
	
	/**
	 * Back on any tab but home returns to the home tab. On home, two presses within exitTime end
	 * the process. With touchTime at 10000 ms, a press at 11500 ms is 1500 ms later, under 2000,
	 * so the process is killed; a press at 12500 ms instead shows the prompt again and stores
	 * 12500. The menu key is swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;  
        switch (keyCode)
        {  
            case KeyEvent.KEYCODE_BACK:
            {
        	    if (event.getAction() == KeyEvent.ACTION_DOWN) 
        	    {
        	    	if(curIndex!=0)
        	    	{
        	    		setTabSelected(0);
        	    		updateTitle(0);
        	    	}
        	    	else
        	    	{
        	    		long curTime=System.currentTimeMillis();  
                        if(curTime-touchTime>=exitTime)
                        {
                        	DialogShow.showMessage(this, "再按一次 退出程序");
                            touchTime=curTime;  
                        }
                        else
                        {
                        	android.os.Process.killProcess(android.os.Process.myPid()); 
                        }
        	    	}
        	    	ret = true;
        	    }  
        	    else 
        	    {  
        	    	// Back events other than ACTION_DOWN get the default handling.
        	    	ret = super.onKeyDown(keyCode, event);  
        	    }  
                break;  
            }  
            case KeyEvent.KEYCODE_MENU:
            {  
                ret = true;
                break;  
            }  
            default:
            {  
                ret = super.onKeyDown(keyCode, event);  
            }
        }        
        return ret;  
    }
	/**
	 * Time of the last back press that showed the exit prompt. It is 0 until then, so a first
	 * press on the home tab shows the prompt whenever the clock reads at least 2000 ms.
	 */
	private long touchTime;
	
	/**
	 * Forwards a tap on the back image to the order fragment, and only while tab 2 is shown.
	 */
	public void pressBackBut()
	{
		if(curIndex == 2)
		{
			orderFragment.clickBack();
		}
	}
	
	/**
	 * Forwards to the message fragment on tab 1 or to the order fragment on tab 2; other tabs
	 * ignore the call.
	 */
	public void pressExpandMenuBut()
	{
		if(curIndex==1)
		{
			messageFragment.handleExpandMenu();
		}
		else if(curIndex == 2)
		{
			orderFragment.handleExpandMenu();
		}
	}
	
	/**
	 * Returns all four tabs to their unselected icon and text colour, so each select method only
	 * needs to style one tab.
	 */
	private void clearSelection() 
	{   
		menu1Img.setBackgroundResource(R.drawable.menu_item1);
		menu1Text.setTextColor(getResources().getColor(R.color.menu_word_color));
		menu2Img.setBackgroundResource(R.drawable.menu_item2);
		menu2Text.setTextColor(getResources().getColor(R.color.menu_word_color));
		menu3Img.setBackgroundResource(R.drawable.menu_item3);
		menu3Text.setTextColor(getResources().getColor(R.color.menu_word_color));
		menu4Img.setBackgroundResource(R.drawable.menu_item4);
		menu4Text.setTextColor(getResources().getColor(R.color.menu_word_color));
	}

	/**
	 * Adds a hide for each fragment already created; committing the transaction is up to the
	 * caller.
	 */
	private void hideFragments(FragmentTransaction transaction) 
	{
		if(homeFragment!=null)
		{
			transaction.hide(homeFragment);
		}
		if (messageFragment != null) 
		{   
            transaction.hide(messageFragment);  
        }
		if (orderFragment != null)
		{  
            transaction.hide(orderFragment);  
        }
		if (myShopFragment != null) 
		{   
            transaction.hide(myShopFragment);  
        }
	}
	
	private void updateTitle(int pos)
	{
		// the top bar is hidden on the first and last tabs
		if(pos==3||pos==0)
		{
			topView.setVisibility(View.GONE);
		}
		else
		{
			topView.setVisibility(View.VISIBLE);
		}
		// The expand-menu label is hidden on every title update, whatever the tab.
		expandMenu.setVisibility(View.GONE);
		switch (pos) 
		{
			case 0:
				title.setText(getResources().getString(R.string.tab1_title));
				break;
			case 1:
				title.setText(getResources().getString(R.string.tab2_title));
				break;
			case 2:
				title.setText(getResources().getString(R.string.tab3_title));
				break;
			case 3:
				title.setText(getResources().getString(R.string.tab4_title));
				break;
			default:
				break;
		}
	}
	
	/**
	 * On "200" the cached update list is replaced with the server's list and the force flag is
	 * kept. The installed versionName is then compared with the first list entry only, and a newer
	 * entry opens a dialog showing the server "msg".
	 */
	public void compareVersion(JsonResult<UpdateItem> updateList) 
	{
		if("200".equals(updateList.getRetMap().get("status_code")))
		{
			PackageInfo info = null;
			update.clear();
			TConstants.printTag("软件版本实例个数：" + updateList.getList().size());
			update.addAll(updateList.getList());
			
			forceUpdate = (String) updateList.getRetMap().get("force");
			
			try {
				// If the package lookup fails, version keeps its previous value.
				info = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (info != null) 
			{
				version = info.versionName;
				TConstants.printTag("现版本："+version);
			}
	
			// An empty list from the server ends the check without any dialog.
			if (update != null && update.size() > 0) 
			{
				TConstants.printTag("服务端版本："+update.get(0).getVersionNo());
				if(DialogUtils.isShowWaitDialog())	
				{
					DialogUtils.dismissDialog();
				}
				if (isUpdate(version, update.get(0).getVersionNo())) 
				{
					DialogShow.dialogShow5(this, "提示", "\n"+(String) updateList.getRetMap().get("msg")+"\n", new ICallBack(){

						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) 
						{
							// Confirming starts UpdateService with the first entry's download URL
							// when VersionUtil.isCanDown allows it; otherwise a dialog reports
							// that there is not enough space.
							if (VersionUtil.isCanDown()) 
							{
								Intent intent = new Intent(HomeActivity.this, UpdateService.class);
								intent.putExtra("url", update.get(0).getDownUrl());
								startService(intent);
							}
							else
							{
								DialogShow.dialogShow3(HomeActivity.this, "提示", "空间不足，无法安装", null);
							}
							return false;
						}}, new IExitCallBack(){

						@Override
						public boolean OnCallBackExit(boolean bSucceed,
								Object obj)
						{
							// Dismissing a forced update ("1") kills the process. Otherwise the
							// dialog is closed when the callback's object is a DialogInterface.
							if("1".equals(forceUpdate))
							{
								android.os.Process.killProcess(android.os.Process.myPid());//是否强制更新
							}
							else
							{
								if(obj instanceof DialogInterface)
								{
									((DialogInterface)obj).dismiss();
								}
							}
							return false;
						}});
				}
			}
		}
		else
		{
			TConstants.printResponseError("HomeActivity: compareVersion() : ", updateList.getRetMap());
			DialogShow.showMessage(this, (String) updateList.getRetMap().get("show_msg"));
		}
	}
	/**
	 * Version strings are compared segment by segment as numbers, so "1.2.3" against "1.2.4"
	 * gives true and a missing segment counts as 0. A blank or whitespace-only string on either
	 * side returns false, and only the leading digits of each segment are used.
	 */
	public static boolean isUpdate(String oldVersionNo, String newVersionNo) 
	{
		boolean result = false;
		String[] oldStr = oldVersionNo.trim().split("\\.");
		String[] newStr = newVersionNo.trim().split("\\.");
	
		// The segments are joined only to test for emptiness. A string of dots alone, such as ".",
		// splits into no segments and returns false here.
		String oldStr1 = "";
		for (int i = 0; i < oldStr.length; i++) 
		{
			oldStr1 += oldStr[i];
		}
		if (StringUtils.isEmpty(oldStr1)) 
		{
			return result;
		}
		String newStr1 = "";
		for (int i = 0; i < newStr.length; i++) 
		{
			newStr1 += newStr[i];
		}
		if (StringUtils.isEmpty(newStr1)) 
		{
			return result;
		}
		// Walks up to the longer segment count, padding the shorter side with 0, and returns at
		// the first segment that differs. For "1.10" against "1.9", the first segments are 1 and
		// 1, then 10 against 9 gives ns < os, so the result is false, unlike a text comparison.
		// Equal versions such as "2.0" and "2" fall through and return false.
		for (int i = 0; i < Math.max(oldStr.length, newStr.length); i++) 
		{
			int os = i < oldStr.length ? parseSegment(oldStr[i]) : 0;
			int ns = i < newStr.length ? parseSegment(newStr[i]) : 0;
			if (ns != os) 
			{
				return ns > os;
			}
		}
	
		return result;
	}
	
	/**
	 * Keeps the segment's leading digits and drops everything from the first non-digit: "3-beta"
	 * gives 3, and "rc1" has no leading digits, so it gives 0. A digit run too long for an int,
	 * such as "99999999999", makes parseInt throw and also gives 0.
	 */
	private static int parseSegment(String segment) 
	{
		String digits = segment.trim().replaceAll("\\D.*$", "");
		try {
			return digits.length() == 0 ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Home module callback: indexes 2 and 4 both open the order tab with data type 3, and every
	 * other index is ignored.
	 */
	@Override
	public void click(int index) 
	{
		switch (index) 
		{
		case 2:
			setTabSelected(2);
			break;
		case 4:
			orderIndex = 3;
			setTabSelected(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the shop page in HtmlPageActivity with "pagetype" 1 only once userShopUrl has arrived;
	 * before that the call does nothing.
	 */
	@Override
	public void toMyShop() 
	{
		if(!StringUtils.isEmpty(userShopUrl))
		{
			TConstants.printTag("店铺地址: " + userShopUrl);
			Intent intent=new Intent(this,HtmlPageActivity.class);
			intent.putExtra("htmlurl", userShopUrl);
			intent.putExtra("pagetype", 1);
			startActivity(intent);
		}
	}

	/**
	 * Order fragment callback. The back image changes only on tabs 1 and 2, and INVISIBLE keeps
	 * its space in the layout.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(curIndex == 2||curIndex==1)
		{
			if(visible)
			{
				backImg.setVisibility(View.VISIBLE);
			}
			else
			{
				backImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the order data only when request 1001 comes back with result 1002 while the
		// order tab is current.
		if(requestCode == 1001 && resultCode == 1002)
		{
			if(curIndex == 2)
			{
				orderFragment.refershData();
			}
		}
	}
}
