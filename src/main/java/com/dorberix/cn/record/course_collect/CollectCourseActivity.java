/*
 * Shows the signed-in user's collected coursewares in a pull-to-refresh list, with a share action
 * and a cancel-collection action. Each resume posts a paged request, and parseData refills the
 * same items list the adapter reads. It then updates the total label and switches between the
 * list, the no-data layout and the failure layout through a Handler. Tapping a row checks the
 * permission and liveness rules before opening the page viewer. A long press stores the row's id
 * and share fields, which the context menu later uses for the share popup or the cancel request.
 */
package com.dorberix.cn.record.course_collect;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.dorberix.cn.record.index.CollegeIndexParseDataUtil;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的收藏-课件
 */
public class CollectCourseActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView1.IXListViewListener, PlatformActionListener, SharePopupWindow.SharePlatformListener{

	@InjectView(id = R.id.collect_course_num)
	private TextView num ;
	@InjectView(id = R.id.collect_course_listview)
	private XListView1 listView;
	private CollectCourseAdapter adapter;
	private String userId;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout failLayout ;
	@InjectView(id = R.id.no_data_str)
	private TextView noDataHint;
	@InjectView(id = R.id.collect_course_main)
	private RelativeLayout main;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noDataLayout;
	
	/**
	 * Status map of the most recent list response; parseData overwrites it each time and reads
	 * status_code, total_num, liveness and show_msg from it.
	 */
	private HashMap<String,String> result = null;
	private ArrayList<CollectCourseItem> items;
	private String title;
	private boolean isRefresh;
	/** 是刷新|加载 的数据 **/
	private byte upAction;
	private String nums;
	private int pageSize = 12;
	/**
	 * Starts at 0, so the first request sends page=0. onLoadMore raises it, and onRefresh lowers
	 * it only while it is above 0.
	 */
	private int pageIndex;
	private int allPage;
	private int itemCount;
	
	@Override
	protected void LoadFram() {
		// The list is created here and given to the adapter in InitView; later code fills this
		// same instance, so the adapter sees each change after notifyDataSetChanged.
		setContentView(R.layout.collect_course_layout);
		items = new ArrayList<CollectCourseItem>();
		userId = User.getInstance().getId(this);
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void InitView() {
		noDataHint.setText("暂无收藏课件");
		setTopViewTitle(title);
		adapter = new CollectCourseAdapter(this,items);
		listView.setNoreset(false);
		listView.setPageNum(pageSize+2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		
		failLayout.setOnClickListener(this);
		// A long press first reaches onItemLongClick, which returns false, so the list then opens
		// this context menu with the pressed row's data already stored.
		registerForContextMenu(listView);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setId() {
	}
	
	/**
	 * Posts page, page_size and user_id. A non-null body goes to parseData, while a null body or a
	 * network failure goes to reqError. The wait dialog is shown only if one is not already open.
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		String url = HttpClentLinkNet.getInstants().getMyCollectCourseUrl();
		AjaxParams params = new AjaxParams();
		params.put("page", "" + pageIndex);
		params.put("page_size", "" + pageSize);
		params.put("user_id", userId);
		TConstants.printTag("课件-我的收藏url : " +url);
		TConstants.printTag("课件-我的收藏参数 : " 
				+ "user_id : " + userId);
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
							parseData(CollegeIndexParseDataUtil.parseCourseCollectData(jsStr));
						}else{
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
	 * Only status "200" changes the list: it is cleared and then filled with the returned rows, so
	 * each successful response replaces what was shown. Each row gets the response-level liveness
	 * value, which the click check and the adapter compare with grade_point.
	 */
	public void parseData(JsonResult<CollectCourseItem> rs){
		result = rs.getRetMap();
		if ("200".equals(result.get("status_code"))) {
			if(items != null)
				items.clear();
			else
				items = new ArrayList<CollectCourseItem>();
			nums = result.get("total_num");
			setNumData(nums);
			if (rs.getList() != null && rs.getList().size() > 0) {
				for(int i = 0;i < rs.getList().size();i ++){
					rs.getList().get(i).setLiveness(result.get("liveness"));
					items.add(rs.getList().get(i));
				}
			}
			adapter.notifyDataSetChanged();
			// An empty result sends message 102 to show the no-data layout. Any rows hide both the
			// failure and no-data layouts and show the list again.
			if(items != null && items.size() == 0)
				handler.sendEmptyMessage(102);
			else {
				failLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			// A non-200 status leaves the list and layouts as they were and only shows show_msg.
			TConstants.printResponseError("ClassifyActivity: parseData() : ",result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		
		// The dialog opened by sendDataReq is closed on both status branches.
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	private void setNumData(String num){
		// An empty total shows "0" in the all_course_num string, so the label never shows a blank
		// count.
		if(StringUtils.isEmpty2(num))
			this.num.setText(getResources().getString(R.string.all_course_num,"0"));
		else
			this.num.setText(getResources().getString(R.string.all_course_num,num));
	}
	
	public void reqError(){
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		// Message 101 shows the failure layout, and tapping that layout retries through onClick.
		handler.sendEmptyMessage(101);
	}
	
	/**
	 * Both messages hide the list. 101 shows the failure view and 102 shows the no-data view;
	 * other message codes change nothing.
	 */
	android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				failLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 102:
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity comes to the front, for example after the viewer opened
		// from a row is closed, using the current pageIndex.
		sendDataReq();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(items != null)
			items.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// List positions run one ahead of items, so position 1 maps to items[0].
		CollectCourseItem item = items.get((pos - 1));
		Boolean canClick = true;
		// If is_specify_permission is "1", a can_check of "1" still requires liveness ≥
		// grade_point, and any other can_check shows tip_texts. Otherwise only the liveness check
		// applies. Example: liveness "30" and grade_point "50" gives 30 < 50, which blocks the row
		// with a tip. Any exception, such as a null field or a non-numeric value, is swallowed and
		// leaves canClick true.
		try{
			if( item.getIs_specify_permission().equals("1") ){
				if (item.getCan_check().equals("1")){
					if(Integer.parseInt( item.getLiveness() ) <  Integer.parseInt( item.getGrade_point()) ){
						canClick = false;
						BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+item.getLiveness(), this);
					}
				}else{
					canClick = false;
					BaseComFunc.ShowTipDialogMiaoMi(item.getTip_texts(), this);
				}
			}else{
				if(Integer.parseInt( item.getLiveness() ) <  Integer.parseInt( item.getGrade_point() )   ){
					BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+item.getLiveness(), this);
					canClick = false;
				}
			}	
		}catch(Exception exception){}
		
		if(canClick){
			Intent intent = new Intent(this, HtmlPageWithShareActivity.class);
			intent.putExtra("share_image_url", item.getCourseware_image());
			intent.putExtra("share_text", item.getCourseware_name());
			intent.putExtra("share_title", item.getCourseware_name());
			intent.putExtra("htmlurl", item.getCourseware_url());
			intent.putExtra("pagetype", 7);
			intent.putExtra("course_id", item.getId() );
			intent.putExtra("is_collect", true );
			intent.putExtra("is_course", true );
			intent.putExtra("collect_num", item.getCollect_num() );
			startActivity(intent);
			
		}
		
	}

	/**
	 * Item ids for the two context-menu entries, matched in onContextItemSelected.
	 */
	public static final int SHARE_MENU_ITEM = 1;
	public static final int CANCEL_COLLECT_MENU_ITEM = 2;
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos,long id) {
		TConstants.printTag("点击：" + pos);
		longPos = (pos - 1 );
		sUrl = items.get(longPos).getCourseware_url();
		cId = items.get(longPos).getId();
		setShareData(longPos);
		return false;
	}
	
	/**
	 * Copies the row's id, name, image and url into the share fields read by showPopWindow and
	 * shareMaoyou; shareText is always empty.
	 */
	public void setShareData(int pos){
		TConstants.printTag("分享 index: " + pos );
		sharePos = pos;
		CollectCourseItem shareItem = items.get(pos);
		shareId = shareItem.getId();
		shareTitle = shareItem.getCourseware_name();
		shareText = ""; 
		shareImageUrl = shareItem.getCourseware_image();
		shareWebUrl = shareItem.getCourseware_url();
	}
	private int longPos;
	private int sharePos;
	private String sUrl,cId,shareId,shareTitle,shareText,shareImageUrl,shareWebUrl;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, SHARE_MENU_ITEM, 0, "分享");
		menu.add(0, CANCEL_COLLECT_MENU_ITEM, 0, "取消收藏");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Both actions act on the row captured by the last long press, not on the menu's own menu
	 * info.
	 */
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case SHARE_MENU_ITEM:
			TConstants.printTag("分享...");
			showPopWindow(this, shareImageUrl , shareTitle, shareText , shareWebUrl , main, true, this, this);
			break;
		case CANCEL_COLLECT_MENU_ITEM:
			TConstants.printTag("取消收藏...");
			butCollectClick();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_load_fail_lly:
			failLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// A pull-to-refresh sends nothing while pageIndex is 0.
		if(pageIndex > 0 ){
			// Each refresh steps back one page, for example from page 2 to page 1, and requests
			// that page.
			pageIndex -- ;
			upAction = 1;
			isRefresh = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Skips loading when the list is non-null but empty, so an empty collection never advances
		// pageIndex.
		if (items == null || items.size() != 0) {
			if ( canLoadMore()){
				pageIndex++;
				upAction = 0;
				isRefresh = true;
				sendDataReq();
			}
		}
	}
	
	/**
	 * Page count is the ceiling of total over pageSize. For example, nums "25" with pageSize 12
	 * gives 25/12 = 2 plus 1 for the remainder, so 3 pages, and this returns true while pageIndex
	 * < 3. An empty total returns false.
	 */
	public boolean canLoadMore(){
		if(!StringUtils.isEmpty(nums)){
			int num = Integer.parseInt(nums);
			int allPage = num/pageSize + (num%pageSize == 0?0:1);
			if(pageIndex < allPage)
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Blocks a second cancel request while one is in flight; it is cleared when the
	 * request completes.
	 */
	private boolean clickBut = false;
	
	/**
	 * Sends collect_type "2" with the cId stored on long press. clickBut stays true until
	 * parseCollectOptionData or collectReqError clears it.
	 */
	public void butCollectClick() {
		TConstants.printTag("消息收藏 id: " + cId ); 
		if (!clickBut) {
			clickBut = true;
			if(!DialogUtils.isShowWaitDialog())
				DialogUtils.showWaitDialog(this, "保存中...");
			AjaxParams params = new AjaxParams();
			String url = HttpClentLinkNet.getInstants().getCollectCourseUrl();
			params.put("course_id", cId);
			params.put("user_id", userId);
			params.put("collect_type", "2");//2：取消收藏
			TConstants.printTag("取消收藏url : " +url);
			TConstants.printTag("取消收藏参数 : "
					+ "course_id : " + cId + " user_id : "
					+ userId + " type : 2" );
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
									parseCollectOptionData(CollegeIndexParseDataUtil.parseCollectData(jsStr));
								}else{
									collectReqError();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								collectReqError();
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		}
	}
	
	/**
	 * A failed cancel only closes the wait dialog; the loaded list stays.
	 */
	private void collectReqError(){
		clickBut = false;
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	/**
	 * On "200", removes the first row whose id equals cId, lowers the shown total by one, shows
	 * the no-data layout if nothing is left, and shows msg. Every path clears clickBut and closes
	 * the wait dialog.
	 */
	public void parseCollectOptionData(HashMap<String,String> result){
		if ("200".equals(result.get("status_code"))) {
			int id = -1;
			for(int i = 0;i < items.size(); i++){
				if ( cId != null &&cId.equals(items.get(i).getId())){
					id = i;
					break;
				}
			}
			if(id != -1){
				items.remove(id);
			}
			updateNum();
			adapter.notifyDataSetChanged();
			if(items != null && items.size() == 0)
				handler.sendEmptyMessage(102);
			DialogShow.showMessage(this, result.get("msg"));
		}else{
			TConstants.printResponseError("ClassifyDetailActivity: parseCollectOptionData() : ",result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		clickBut = false;
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	/**
	 * Lowers the stored total only while it is above zero, so "5" becomes "4" and "0" stays "0".
	 */
	public void updateNum(){
		if(!StringUtils.isEmpty(nums)){
			if(Integer.parseInt(nums) > 0){
				nums = (Integer.parseInt(nums) - 1) + "";
				setNumData(nums);
			}
		}
	}
	
	/**
	 * Stops ShareSDK before building a new popup, fills a ShareModel from the arguments, and
	 * anchors the popup at the bottom centre of locationAtView.
	 */
	public void showPopWindow(Context context, String imageUrl, String title,
			String text, String url, View locationAtView, boolean shareMaoyou,
			PlatformActionListener platformActionLis,
			SharePopupWindow.SharePlatformListener sharePlatformLis) {
		ShareSDK.stopSDK(context);
		SharePopupWindow share = new SharePopupWindow(context, this);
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
		share.showAtLocation(locationAtView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		share.setOutsideTouchable(false);
	}
	

	@Override
	public void clickPlatform(int index, String des) {
		if (index == 6){
			shareMaoyou();
		}
	}

	@Override
	public boolean isShareing() {
		// Always reports that no share is in progress.
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		DialogShow.showMessage(this, "分享失败");
	}
	
	/**
	 * Wraps the stored share fields in one RichShareItem and passes it as a parcelable list,
	 * together with the online-course share type, to ShareMainActivity.
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		RichShareItem richItem = new RichShareItem(shareTitle, shareText, shareImageUrl, shareWebUrl);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ONLINE_COURSE);
		startActivity(intent);
	}
}
