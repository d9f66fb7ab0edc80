/*
 * Searches courses by keyword, shows the results in a paged list and lets the user open, collect
 * or share a course. sendDataReq posts the page, page size, user id and search word, and the
 * response passes through parseData into allBean and then setData, which fills pItems, the same
 * list the adapter draws. pageIndex drives paging: onRefresh and clearData set it back to 1 so the
 * list is replaced, and onLoadMore raises it so the next page is appended. Collect requests run
 * through butClick and parseCollectOptionData, while butShare stores the share fields that
 * shareMaoyou reads later.
 */
package com.dorberix.cn.record.index;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.model.PCourseAllBean;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollegeIndexSearchActivity extends SearchBaseActivity implements
		AdapterView.OnItemClickListener, PlatformActionListener,
		SharePopupWindow.SharePlatformListener {

	private int allPage;
	/**
	 * Set while a collect request is pending so butClick starts no second one; cleared by the
	 * collect parse, a null response or a failure.
	 */
	private boolean clickBut = false;
	/**
	 * 1-based page asked for next; canLoadMore compares it with the page count worked out from
	 * nums.
	 */
	private int pageIndex;
	private int pageSize = 12;
	private CollegeIndexSearchAdapter adapter;
	/**
	 * Bean from the latest successful response; its item list feeds setData and its liveness
	 * drives the click check in onItemClick.
	 */
	private PCourseAllBean allBean;
	private String shareImageUrl;
	private String shareText;
	private String shareTitle;
	private String shareWebUrl;
	/**
	 * The adapter holds this same list, and the code only clears and fills it in place, so
	 * notifyDataSetChanged picks up each change.
	 */
	private ArrayList<CourseItem> pItems;
	private String userId;
	private int collectPos;
	/**
	 * Id of the course in the pending collect request; parseCollectOptionData matches rows by this
	 * id, not by collectPos.
	 */
	private String collectId;
	private int sharePos;
	private String shareId;
	private boolean firstLoad;
	/**
	 * Total result count as text from total_num; it starts at "0" so no further pages are offered
	 * before the first response.
	 */
	private String nums;
	private byte upAction;
	private int itemCount;
	private boolean isRefresh;
	private HashMap<String, String> result = null;

	/**
	 * Message 102 shows the no-data layout; parseData sends it when a successful page has an empty
	 * item list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				mNoDataLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void setId() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		super.InitView();
		mNoDataStr.setText("暂无课程");
		// The adapter keeps this reference and reads its size, so pItems has to exist before this
		// call.
		adapter = new CollegeIndexSearchAdapter(this, pItems);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(this);
	}

	@Override
	protected void LoadFram() {
		super.LoadFram();
		this.userId = User.getInstance().getId(this);
		firstLoad = true;
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		allBean = new PCourseAllBean();
		pItems = new ArrayList<CourseItem>();
		setSearchHistoryKey(KEY_SEARCH_COURSE_HISTORY);
	}

	private final static String KEY_SEARCH_COURSE_HISTORY = "search_course_history";

	@Override
	public void sendDataReq() {

		// Only one wait dialog is shown, even when a refresh or load-more calls this before the
		// last one has closed.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(CollegeIndexSearchActivity.this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getCollegeIndexUrl();

		AjaxParams params = new AjaxParams();
		params.put("page", pageIndex + "");
		params.put("page_size", pageSize + "");
		params.put("user_id", userId);
		// searchWordStr comes from the base search screen, and pageIndex must already hold the
		// page wanted.
		params.put("courseware_name", searchWordStr);
		TConstants.printTag("课程首页Url : " + url);
		TConstants.printTag("课程首页参数 : page ：" + pageIndex + " page_size : "
				+ pageSize + " user_id : " + userId + " courseware_name : "
				+ searchWordStr);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						// A non-null response is parsed into a JsonResult and handed to parseData;
						// a null one or a network failure goes to reqError, which closes the wait
						// dialog.
						if (t != null) {
							String jsStr = String.valueOf(t);
							JsonResult<PCourseAllBean> rs = CollegeIndexParseDataUtil
									.parseCoursewareSearchNewData(jsStr);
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

	@Override
	protected void clearData() {
		// A new search starts again from page 1, so setData replaces the list.
		pageIndex = 1;
		// Only the bean's item list is emptied here; pItems is left for setData to replace on the
		// next page-1 response.
		if (allBean.getPrimary_info() != null) {
			allBean.getPrimary_info().clear();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void gotoBack() {
		finish();
	}

	public void parseData(JsonResult<PCourseAllBean> rs) {

		result = rs.getRetMap();
	
		// Status "200" counts as success; any other code shows the response's show_msg instead.
		if ("200".equals(result.get("status_code"))) {
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mFailedLayout.setVisibility(View.GONE);
			nums = result.get("total_num");
			// Only the first parsed bean is used, and only when the list is not empty; otherwise
			// the earlier allBean stays.
			if (rs.getList().size() > 0) {
				allBean = rs.getList().get(0);
			}
			setData();

			// Example with 30 results and pages of 12: canLoadMore finds 3 pages, so pull-to-load
			// stays on for pages 1 and 2 and is turned off on page 3.
			if (canLoadMore()) {
				TConstants.printTag("显示加载更多...");
				mXListView.setPullLoadEnable(true);
				mXListView.setNoreset(false);
			} else {
				TConstants.printTag("不显示加载更多...");
				mXListView.setPullLoadEnable(false);
				mXListView.setNoreset(true);
			}
			// The no-data layout is shown only when the item list exists but is empty; a null list
			// leaves it hidden.
			if (allBean.getPrimary_info() != null
					&& allBean.getPrimary_info().size() == 0) {
				handler.sendEmptyMessage(102);
			}

		} else {
			TConstants
					.printResponseError(
							"CollegeIndexSearchActivity: parseData() : ",
							result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}

		// The wait dialog is closed on both the success and the error path.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}

	/**
	 * On page 1 this replaces pItems with the current allBean page; on later pages it appends, so
	 * a load-more adds the newest page to the list.
	 */
	public void setData() {
		if (pageIndex == 1) {
			pItems.clear();
		}
		if (allBean.getPrimary_info() != null) {
			pItems.addAll(allBean.getPrimary_info());
		}
		adapter.notifyDataSetChanged();
	}

	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(101);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("点击：" + pos);
		// The code treats the list position as one past the pItems index, so it is shifted down by
		// one before the lookup.
		pos = pos - 1;
		if (pItems.get(pos) instanceof CourseItem) {
			CourseItem item = pItems.get(pos);
			Boolean canClick=true;
			
			// If a flag is null or a number will not parse, canClick is cleared, so the course
			// stays closed.
			try{
			// With is_specify_permission "1", a course needs can_check "1" and then enough
			// liveness, and any other can_check shows tip_texts; without it, only liveness is
			// compared. Example: liveness "30" against grade_point "50" blocks the course and
			// shows the current liveness.
			if(item.getIs_specify_permission().equals("1")){
				if(item.getCan_check().equals("1")){
					// Liveness here comes from allBean, the latest page's bean, not from the item
					// itself as in the adapter.
					int liveness=Integer.parseInt(allBean.getLiveness());
					int point=Integer.parseInt(item.getGrade_point());
					if(liveness<point){
						canClick=false;
						BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+allBean.getLiveness(), this);
					}
				}else{
					canClick=false;
					BaseComFunc.ShowTipDialogMiaoMi(item.getTip_texts(), this);
				}
			}else{
				int liveness=Integer.parseInt(allBean.getLiveness());
				int point=Integer.parseInt(item.getGrade_point());
				if(liveness<point){
					BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+allBean.getLiveness(), this);
					canClick=false;
				}
			}
			}catch(Exception e){
				canClick=false;
			}
			
			if(canClick){
				Intent intent = new Intent(CollegeIndexSearchActivity.this,
						HtmlPageWithShareActivity.class);
				intent.putExtra("share_image_url",
						item.getCourseware_recommend_image());
				intent.putExtra("share_text", item.getCourseware_name());
				intent.putExtra("share_title", item.getCourseware_name());
				intent.putExtra("course_id", item.getId());
				// is_collect "1" passes true and "2" passes false; any other value adds no
				// is_collect extra.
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
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pItems != null) {
			pItems.clear();
		}
	}
	@Override
	public void onRefresh(int id) {
		// Going back to page 1 and clearing pItems first makes setData replace the list with the
		// fresh response.
		pageIndex = 1;
		pItems.clear();
		adapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Load more runs only once some results are shown; the page index is raised before the
		// request so setData appends the new page.
		if (pItems == null || pItems.size() != 0) {
			if (canLoadMore()) {
				pageIndex++;
				upAction = 0;
				isRefresh = true;
				sendDataReq();
			}
		}
	}

	@Override
	public boolean canLoadMore() {
		// Page count is nums divided by pageSize, rounded up: 24 results give 2 pages, 30 give 3,
		// and "0" gives 0. An empty nums means no more pages.
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int ee = num % pageSize;
			int r = ee == 0 ? 0 : 1;
			int allPage = num / pageSize + r;
			if (pageIndex < allPage) {
				mXListView.setPullLoadEnable(true);
				return true;
			}
		}
		return false;
	}

	public void showPopWindow(Context context, String shareImageUrl,
			String shareTitle, String shareText, String shareWebUrl,
			View locationAtView, boolean showOneKeyShare,
			PlatformActionListener platformActionlistener,
			SharePopupWindow.SharePlatformListener sharePlatformListener) {
		// 在使用前先停掉所有平台的数据；
		ShareSDK.stopSDK(context);

		// The popup is built with this activity, while the action and platform listeners come from
		// the arguments.
		SharePopupWindow share = new SharePopupWindow(context, this);
		share.addMaoyouShareItem(showOneKeyShare);
		share.setPlatformActionListener(platformActionlistener);
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(shareImageUrl);
		shareModel.setText(shareText);
		shareModel.setTitle(shareTitle);
		shareModel.setUrl(shareWebUrl);
		share.initShareParams(shareModel);
		share.showShareWindow();
		share.setShareType(3);
		share.setPlatformListener(sharePlatformListener);
		// 显示窗口
		share.showAtLocation(locationAtView, Gravity.BOTTOM | Gravity.CENTER, 0,
				0);
		share.setOutsideTouchable(false);
	}

	@Override
	public void clickPlatform(int platform, String des) {
		// Only platform 6 is handled here; it opens the in-app share screen with the fields
		// butShare stored.
		if (platform == 6) {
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
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		DialogShow.showMessage(this, "分享失败");
	}

	/**
	 * Builds one RichShareItem from the share fields, so butShare must have run first; before that
	 * the fields are still null.
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		RichShareItem richItem = new RichShareItem(shareTitle, shareText,
				shareImageUrl, shareWebUrl);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ONLINE_COURSE);
		startActivity(intent);
	}

	public void menuClick(int i) {

	}

	public void butClick(String classId, int index) {
		TConstants.printTag("收藏 index: " + index);
		if (pItems.get(index) instanceof CourseItem) {
			CourseItem item = pItems.get(index);
			// A further tap while a request is pending does nothing until clickBut is cleared.
			if (!clickBut) {
				clickBut = true;
				collectPos = index;
				collectId = classId;
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(CollegeIndexSearchActivity.this,
							"保存中...");
				}
				String collect = item.getIs_collect();
				String url = HttpClentLinkNet.getInstants()
						.getCollectCourseUrl();
				AjaxParams params = new AjaxParams();
				// collect_type is the opposite of the current state: a course with is_collect "1"
				// sends "2", and one with "2" sends "1".
				if ("1".equals(collect)) {
					params.put("course_id", classId);
					params.put("user_id", userId);
					params.put("collect_type", "2");
					TConstants.printTag("取消收藏url : " + url);
					TConstants.printTag("取消收藏参数 : course_id : " + classId
							+ " user_id : " + userId + " type : " + "2");
				} else if ("2".equals(collect)) {
					params.put("course_id", classId);
					params.put("user_id", userId);
					params.put("collect_type", "1");
					TConstants.printTag("收藏url : " + url);
					TConstants.printTag("收藏参数 : course_id : " + classId
							+ " user_id : " + userId + " type : " + "1");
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
									// Each ending of the request in this callback clears clickBut
									// so the collect button works again.
									if (t != null) {
										String jsStr = String.valueOf(t);
										HashMap<String, String> result = CollegeIndexParseDataUtil
												.parseCollectData(jsStr);
										parseCollectOptionData(result);
									} else {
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

	public void butShare(String classId, int index) {
		TConstants.printTag("分享 index: " + index);
		if (pItems.get(index) instanceof CourseItem) {
			sharePos = index;
			shareId = classId;
			CourseItem shareItem = pItems.get(index);
			shareTitle = shareItem.getCourseware_name();
			// The share text is left blank; title, image and link come from the course.
			shareText = "";
			shareImageUrl = shareItem.getCourseware_recommend_image();
			shareWebUrl = shareItem.getCourseware_url();
			// The popup is anchored to the result layout and includes the one-key share item.
			showPopWindow(this, shareImageUrl, shareTitle, shareText,
					shareWebUrl, mSearchResultDataLayout, true, this, this);
		}
	}

	public void moreClass(PCourseTypeItem item) {

	}

	public void parseCollectOptionData(HashMap<String, String> result) {

		if ("200".equals(result.get("status_code"))) {

			// Every row whose id equals collectId is updated, not only the one at collectPos, and
			// its is_collect flips between "1" and "2".
			if(pItems!=null&&pItems.size()>0){
				for(int i=0;i<pItems.size();i++){
					if(pItems.get(i) instanceof CourseItem){
						CourseItem item = pItems.get(i);
						if(item.getId().equals(collectId)){
							
							if("1".equals(item.getIs_collect())){
								item.setIs_collect("2");
							}else if("2".equals(item.getIs_collect())){
								item.setIs_collect("1");
							}
							
							// collect_num from the response replaces the count only when it is
							// non-empty.
							String collectNum = result.get("collect_num");
							if (collectNum != null && !StringUtils.isEmpty(collectNum)) {
								item.setCollect_num(collectNum);
							}

						}
					
					}
				}
				
			}
			
			adapter.notifyDataSetChanged();
			DialogShow.showMessage(this, result.get("msg"));
		
			
		} else {
			TConstants
					.printResponseError(
							"CollegezIndexActivity: parseCollectOptionData() : ",
							result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		// clickBut is cleared whatever the status, so a failed collect can be tried again.
		clickBut = false;
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

}
