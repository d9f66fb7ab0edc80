/*
 * Fetches a list of courseware categories from the server and shows them in a scrolling list, and
 * opens a detail screen when one is tapped. Each onResume calls sendDataReq, which shows a wait
 * dialog and posts to the classify URL. A non-null reply goes through CollegeIndexParseDataUtil
 * into parseData, while a null body or a failure goes to reqError. parseData refills the items
 * list that the adapter shares, then shows either the list or the no-data view; reqError posts
 * message 101 so the handler shows the failure view. Paging state (pageIndex, nums, pageSize) is
 * read by onRefresh, onLoadMore and canLoadMore.
 */
package com.dorberix.cn.record.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.classify_detail.ClassifyDetailActivity;
import com.dorberix.cn.record.index.CollegeIndexParseDataUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassifyActivity extends WActivity implements
		XListView1.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{

	@InjectView(id = R.id.no_data_str)
	private TextView noDataHint;
	@InjectView(id = R.id.classify_index_listview)
	private XListView1 listView;
	
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noDataLayout;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout failLayout;

	/**
	 * The adapter holds this same list, so parseData refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<CoursewareItem> items;
	private ClassifyAdapter adapter;
	private boolean isRefresh;
	/**
	 * Starts at -1; onRefresh sets it to 1 and onLoadMore sets it to 0.
	 */
	private byte upAction;
	
	
	private HashMap<String, String> result = null;
	private int itemCount;
	private String title;
	private int pageIndex;
	private int allPage;
	/**
	 * Total count as text, parsed by canLoadMore; it starts as "0", which yields zero pages.
	 */
	private String nums;
	private int pageSize = 12;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.classify_layout);
		items = new ArrayList<CoursewareItem>();
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		// Read from the launching intent's "title" extra and shown by InitView in the top bar.
		title = getIntent().getStringExtra("title");
	}

	/**
	 * Message 101 swaps the list for the failure layout, and 102 reveals the no-data layout.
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

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void InitView() {
		noDataHint.setText("暂无课程分类");
		setTopViewTitle(title);
		adapter = new ClassifyAdapter(this,items);
		
		listView.setNoreset(true);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(ClassifyActivity.this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
				
		failLayout.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	public void sendDataReq() {
		// The dialog opens only when none is showing, so a call made while one is up does not open
		// a second.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getClassifyPageUrl();
		AjaxParams params = new AjaxParams();
		params.put("page", "" + pageIndex);
		params.put("page_size", "" + pageSize);

		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, null,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A non-null body is turned into a string and parsed; a null body is
						// handled the same way as a network failure.
						if (t != null) {
							String jsStr = String.valueOf(t);
							parseData(CollegeIndexParseDataUtil.parseCoursewareClassifyData(jsStr));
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
	
	public void parseData(JsonResult<CoursewareItem> rs){
		result = rs.getRetMap();
		// Only status_code "200" replaces the list; any other code keeps the current items, logs
		// the map and shows the server's show_msg text.
		if ("200".equals(result.get("status_code"))) {
			if(items != null){
				items.clear();
			}else{
				items = new ArrayList<CoursewareItem>();
			}
			if(rs != null && rs.getList() != null){
				items.addAll(rs.getList());
			}
			
			adapter.notifyDataSetChanged();
			// An empty result posts 102 for the no-data view; otherwise the failure and no-data
			// views are hidden and the list is shown, which undoes an earlier 101 or 102.
			if(items != null && items.size() == 0){
				handler.sendEmptyMessage(102);
			} else {
				failLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			TConstants.printResponseError("ClassifyActivity: parseData() : ",
					result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		// Runs after both branches, so the dialog opened by sendDataReq closes whatever the
		// status.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(101);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the activity comes to the foreground, including its first start.
		sendDataReq();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(items != null){
			items.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Subtracts one, so list position 1 maps to items index 0. The id, name and is_course flag
		// are passed to ClassifyDetailActivity as extras.
		CoursewareItem item = items.get(pos -1);
		Intent intent = new Intent(this, ClassifyDetailActivity.class);
		intent.putExtra("class_id", item.getId());
		intent.putExtra("name", item.getCourseware_class_name());
		intent.putExtra("is_course", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the failure layout hides it and shows the list again.
		case R.id.all_load_fail_lly:
			failLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh(int id) {
		// Steps back one page only when past the first page, marks the move with upAction 1 and
		// refetches.
		if (this.pageIndex > 1) {
			this.pageIndex--;
			upAction = 1;
			isRefresh = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// An empty list ends load-more at once; otherwise the page advances only when canLoadMore
		// agrees.
		if (items != null && items.size() == 0) {
			return;
		}

		if (canLoadMore()) {
			this.pageIndex++;
			upAction = 0;
			isRefresh = true;
			sendDataReq();
		}

	}
	
	/**
	 * The page count is the ceiling of nums / pageSize: for nums "25" and pageSize 12, 25/12 = 2
	 * and the remainder 1 adds one, giving 3 pages, so pageIndex 2 can load more and 3 cannot.
	 * With nums "0" there are 0 pages and the result is false. The local allPage hides the field
	 * of the same name.
	 */
	public boolean canLoadMore() {
		boolean canLoad = false;
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = (num / pageSize) + (num % pageSize == 0 ? 0 : 1);

			if (pageIndex < allPage) {
				canLoad = true;
			}
		}

		return canLoad;
	}
	
}
