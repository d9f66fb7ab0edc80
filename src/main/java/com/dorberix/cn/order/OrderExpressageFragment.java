/*
 * Displays one parcel: its carrier name, waybill number, carrier logo and a list of tracking
 * events. A button opens the parcel's logistics page in HtmlPageActivity. The parcel arrives in
 * the arguments under "item" and is read in onCreate, which overwrites anything passed through
 * setItems. onCreateView inflates the layout, wires the views and the event adapter in initView,
 * builds the image options, then fills everything through updateContent. Page log events 1, 2 and
 * 3 mark these stages whenever mCurrentFragment is set.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class OrderExpressageFragment extends WFragment {
	private Activity activity;
	private ListView listView;
	private ArrayList<OrderExpressageMsgItem> msgs;
	private ImageView expressageImg;
	private TextView expressageName;
	private TextView expressageNum;
	private OrderExpressageAdapter adapter;
	private OrderExpressageItem item;
	private Button expressage_but;
	private View view;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	@Override
	public void onAttach(Activity activity) {
    	// The inherited mCurrentFragment is set to the class's simple name before super.onAttach.
    	// It serves as the key for the page logs written in onCreateView.
    	mCurrentFragment = this.getClass().getSimpleName();
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Requires arguments to be set, as ExpressageAdapter.getItem does. With none, getArguments
	 * returns null and initArguments throws a NullPointerException.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getArguments();
		initArguments(b);
		super.onCreate(savedInstanceState);
	}

	public void initArguments(Bundle bundle) {
		this.item = (OrderExpressageItem) bundle.getSerializable("item");
	}

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TConstants.printTag("进入包裹fragment...");
		view = inflater.inflate(R.layout.order_expressage_fragment_layout, null);
		// A fresh list is created on each view creation, before initView. The adapter built there
		// wraps this exact list, and updateContent fills it in place.
		msgs = new ArrayList<OrderExpressageMsgItem>();
		if (mCurrentFragment != null) {
			LogUtil.getInstants(getActivity()).writePageLog(mCurrentFragment, 1);
		}
		initView();
		
		if (mCurrentFragment != null) {
			LogUtil.getInstants(getActivity()).writePageLog(mCurrentFragment, 2);
		}
		// The default background image is shown while the logo loads, for an empty URL, and on
		// failure. Images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (! loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		
		// Must run after initView, since it writes to the views and the adapter created there. It
		// also needs item to be non-null.
		updateContent(item);
		if (mCurrentFragment != null) {
			LogUtil.getInstants(getActivity()).writePageLog(mCurrentFragment, 3);
		}
		return view;
	}

	/**
	 * Only stores the parcel. If arguments are present, onCreate later replaces it with the one
	 * from the "item" key.
	 */
	public void setItems(OrderExpressageItem item) {
		this.item = item;
	}

	/**
	 * Clears and refills msgs rather than replacing it, because the adapter keeps a reference to
	 * this same list. A null waybill_info makes addAll throw a NullPointerException.
	 */
	public void updateContent(OrderExpressageItem item) {
		expressageName.setText(item.getShipping_name());
		expressageNum.setText(item.getWaybill_no());
		loader.displayImage(item.getShipping_img(), expressageImg,options);
		this.item = item;
		if(msgs.size()>0){
			msgs.clear();
		}
		msgs.addAll(item.getWaybill_info());
		adapter.notifyDataSetChanged();
	}
	public void initView() {
		expressageImg = (ImageView) view.findViewById(R.id.os_expressage_img);
		expressageName = (TextView) view.findViewById(R.id.os_expressage_name);
		expressageNum = (TextView) view.findViewById(R.id.os_expressage_num);
		expressage_but = (Button)view.findViewById(R.id.expressage_but);
		// Opens the web page only when both the waybill number and the logistic URL are non-empty
		// according to StringUtils.isEmpty2. The page is launched with pagetype 8. A missing URL
		// shows "暂无物流信息"; a null item or missing waybill number shows "请确认快单单号!".
		expressage_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item != null && !StringUtils.isEmpty2(item.getWaybill_no())){
					if(!StringUtils.isEmpty2(item.getLogistic_url())){
						Intent intent=new Intent(activity, HtmlPageActivity.class);
		   				intent.putExtra("pagetype", 8);
		   				intent.putExtra("title", "物流信息");
		   				intent.putExtra("htmlurl", item.getLogistic_url());
		   				startActivity(intent);
					}else{
						DialogShow.showMessage(activity,
		                         "暂无物流信息");
					}
					
				}else{
					DialogShow.showMessage(activity,
	                         "请确认快单单号!");
				}
		   		
			}
		});
		listView = (ListView) view.findViewById(R.id.os_listview);
		adapter = new OrderExpressageAdapter(activity, msgs);
		listView.setAdapter(adapter);
	}
}
