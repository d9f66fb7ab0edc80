/*
 * Shows the gift packs passed in the intent as a single-choice list and returns the chosen key.
 * LoadFram reads libao_key and the pack list from the intent, and InitView builds the adapter from
 * both, so those fields must already be set. Tapping a row stores its key and hands it to the
 * adapter to redraw the selection. The confirm button returns the current key with RESULT_OK.
 * requestError uses the handler to swap the list for the failure layout, and tapping that layout
 * shows the list again.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.xiaomaoupdate.adapter.SelectMyGiftAdapter;
import com.dorberix.cn.xiaomaoupdate.model.PackageGoodsBean;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.List;

public class SelectMyGiftActivity extends WActivity01 implements View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(click = "btnClick", id = R.id.btnMakeTrue)
	private Button btnMakeTrue;

	@InjectView(id = R.id.gift_list_listview)
	private ListView listView;

	// 没有数据时的样式
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noDataLayout;
	@InjectView(id = R.id.no_data_str)
	private TextView noDataStr;

	// 网络请求失败
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout loadFail;

	public static final int SELECTED_GIFT = 1;

	public static final int UNSELECTED_GIFT = 0;

	private SelectMyGiftAdapter adapter;
	Context context = this;
	private List<PackageGoodsBean> package_goods;

	/**
	 * Key of the selected pack. It starts as the key passed in and is overwritten on each row tap.
	 */
	private String libao_key;

	/**
	 * Message 1000 swaps the list for the failure layout. The change runs on the thread that
	 * created the activity, whichever thread posts it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected void onFaildedLayoutOnClick() {
		// mFailedLayout comes from the base class and may be null here, hence the check.
		if (mFailedLayout != null) {
			mFailedLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void InitView() {
		// 没有数据时的样式
		noDataStr.setText("没有礼包");
		noDataLayout.setVisibility(View.GONE);

		loadFail.setOnClickListener(this);

		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);

		adapter = new SelectMyGiftAdapter(this, package_goods, libao_key);
		listView.setAdapter(adapter);
		
		// Size the list to its content, at most 300dp
		ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	      return;
	    }
	    // Each row is measured with unspecified specs, so totalHeight is the sum of the rows'
	    // natural heights.
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	      View listViewItem = listAdapter.getView(i, null, listView);
	      listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
	          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	      totalHeight += listViewItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Dividers sit only between rows: 4 rows of 60px with 2px dividers give 240 + 3*2 = 246.
	    // Math.max keeps an empty list from adding a negative divider total.
	    int maxHeight = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    // Caps the height at 300dp in pixels, so a longer list scrolls inside that box; a 246px
	    // total stays unchanged whenever the cap is larger.
	    params.height = (maxHeight > BaseComFunc.DipToPixels(context, 300) ? BaseComFunc.DipToPixels(context, 300) : maxHeight);
	    listView.setLayoutParams(params);
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_my_gift_layout);
		libao_key = getIntent().getStringExtra("libao_key");
		// The sender must use the same "pageage" key and put an ArrayList, or this cast fails.
		package_goods = (ArrayList<PackageGoodsBean>) getIntent().getSerializableExtra("pageage");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// Dismisses any wait dialog first so the failure layout is not hidden behind it.
		handler.sendEmptyMessage(1000);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_load_fail_lly:
			// Only swaps visibility back; no request is retried here.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void btnClick(View v) {
		if(v.getId() == R.id.btnMakeTrue){
			Intent intent = new Intent();
			intent.putExtra("libao_key", libao_key);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		TConstants.printTag("pos : " + pos);
		
		// pos indexes package_goods directly, which works because the adapter was built from this
		// same list with no header rows.
		libao_key = package_goods.get(pos).getLibao_key();
		// Passing the same list with the new key lets the adapter mark the chosen row and clear
		// the previous one.
		adapter.setCouponList(package_goods, libao_key);
	}
	
	
}
