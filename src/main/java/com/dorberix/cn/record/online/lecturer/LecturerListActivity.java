/*
 * Shows a paged list of lecturers fetched over HTTP, and opens a lecturer's page in a
 * share-enabled HTML screen on tap. sendDataReq posts page and pageSize, and the response is
 * parsed by LecturersParseUtils. initData then replaces the list contents and toggles the content
 * and no-data layouts. Pull-to-refresh steps pageIndex back, and load-more steps it forward using
 * the total count kept in nums. Failures dismiss the wait dialog and notify mFailedHandler.
 */
package com.dorberix.cn.record.online.lecturer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 讲师列表
 */
public class LecturerListActivity extends WActivity01 implements XListView1.IXListViewListener, AdapterView.OnItemClickListener {

	private LecturerListAdapter mAdapter;
	private ArrayList<LecturerListItem> mLectureList;
	
	/**
	 * Set to 1 by onRefresh and 0 by onLoadMore.
	 */
	private byte upAction;
	/**
	 * Starts at 0 and is sent as the page parameter. onRefresh lowers it and onLoadMore raises it.
	 */
	private int pageIndex;
	private int allPage;
	/**
	 * The total lecturer count from the last successful response, parsed by canLoadMore. It is "0"
	 * until a response arrives, which blocks load-more.
	 */
	private String nums = "0";
	private int pageSize = 12;
	private boolean isRefresh;
	
	private XListView1 mXlistView;
	
	@Override
	protected void InitView() {
		mXlistView = (XListView1) findViewById(R.id.content_layout);
		
		mLectureList = new ArrayList<LecturerListItem>();
		mAdapter = new LecturerListAdapter(this, mLectureList);
		mXlistView.setNoreset(false);
		mXlistView.setPageNum(pageSize + 2);
		mXlistView.setOnItemClickListener(this);
		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setXListViewListener(this, 5);
		mXlistView.setAdapter(mAdapter);
		mXlistView.setClickable(true);
		mXlistView.setFocusable(true);
		// The first page is requested as soon as the list is set up.
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		// The title comes from the launching intent's "title" extra.
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		showRightImage(4);
		setContentView(R.layout.lecture_list_layout);
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * 
	 * 方法描述：请求数据
	 */
	private void sendDataReq(){
		// A dialog is shown only if none is already visible, so quick repeated requests do not
		// stack dialogs.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getLecturersUrl();
		AjaxParams params = new AjaxParams();
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize + "");
		
		TConstants.printTag("讲师列表url: " + url);
		TConstants.printTag("讲师列表: page："+ pageIndex + "pageSize："+pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				// A non-null body is parsed, while a null body or a network failure both go to
				// requestError(true).
				if(t != null){
					String jsonStr = t.toString();
					initData(LecturersParseUtils.parseLecturerData(jsonStr));
				}else{
					requestError(true);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(true);
			}
		});
	}
	/**
	 * 
	 * 方法描述：根据请求返回结果获取状态码，并添加数据源
	 * @param result
	 */
	private void initData(JsonResult<LecturerListItem> result) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if(result != null){
			HashMap<String, String> statusMap = result.getRetMap();
			// On status 200, a non-empty list replaces the previous contents (clear then addAll),
			// so each request shows one page rather than appending. An empty list switches to the
			// no-data layout. Any other status shows show_msg only when the server sent it.
			if("200".equals(statusMap.get("status_code"))){
				nums = statusMap.get("total_num");
				if(result.getList() != null && result.getList().size() > 0){
					mLectureList.clear();
					mLectureList.addAll(result.getList());
					mContentLayout.setVisibility(View.VISIBLE);
					mNoDataLayout.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}else{
					mContentLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}else if(statusMap.containsKey("show_msg")){
				DialogShow.showMessage(LecturerListActivity.this, statusMap.get("show_msg"));
			}
		}
	}
	/**
	 * 当请求出现异常时候，进行的处理
	 * @param show 是否显示错误框 true 显示， 反之则不显示
	 */
	public void requestError(boolean show) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// The failure notice goes through mFailedHandler only when show is true. The wait dialog
		// is dismissed in either case.
		if(show){
			mFailedHandler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Steps back only from page 2 or higher. At pageIndex 0 or 1, a pull-to-refresh sends no
		// request.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			isRefresh = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// An empty list blocks load-more.
		if (mLectureList != null && mLectureList.size() == 0)
			return;
		if (canLoadMore()) {
			pageIndex++;
			upAction = 0;
			isRefresh = false;
			sendDataReq();
		}
	}
	
	/**
	 * 是否可以加载数据
	 * @return boolean
	 */
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			// Rounds the page count up. For example, nums "30" with pageSize 12 gives 30/12 = 2
			// plus 1 for the remainder 6, so allPage is 3. From pageIndex 0, 1 < 3 allows loading.
			// From pageIndex 2, 3 < 3 stops it. Integer.parseInt throws on non-numeric text.
			int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
			if (pageIndex + 1 < allPage) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the lecturer's portrait, introduction, name and page URL as the share image,
		// text, title and HTML URL, along with pagetype 10.
		Intent intent = new Intent(this, HtmlPageWithShareActivity.class);
		intent.putExtra("share_image_url", mLectureList.get(position-1).getLecturer_head_portrait());
		intent.putExtra("share_text", mLectureList.get(position-1).getBrief_introduction());
		intent.putExtra("share_title", mLectureList.get(position-1).getLecturer_name());
		intent.putExtra("htmlurl", mLectureList.get(position-1).getLecturer_url());
		intent.putExtra("pagetype", 10);
		startActivity(intent);
	}
	
	@Override
	protected void onFaildedLayoutOnClick() {
		// A retry hides the failure layout and repeats the request for the current pageIndex.
		mFailedLayout.setVisibility(View.GONE);
		sendDataReq();
	}
}
