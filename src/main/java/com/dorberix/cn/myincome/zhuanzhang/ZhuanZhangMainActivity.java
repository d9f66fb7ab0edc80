/*
 * Runs the transfer home screen: a list of recent transfer records, a drop-down menu under the
 * top-right icon, and entries that open the recipient picker and the transfer form. Each onResume
 * posts the current user_id for page 1 with 12 records, so the list is fetched again whenever this
 * screen returns to the front. A non-empty record_list fills the ListView through
 * AllHistoryAdapter. Tapping a row passes its keyword to ZhuanZhangCommon.getUserInfo, which opens
 * the transfer screen for that user. A failure shows load_fail_lly, and a tap on it repeats the
 * request.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MRecordListBean;
import com.dorberix.cn.myincome.bean.MZhuanzhangRecordList;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanZhangMainActivity extends WActivity{
	Context context = this;
	@InjectView(id = R.id.home_more_toast_bg_top)
	private ImageView home_more_toast_bg_top;
	@InjectView(id = R.id.top_title)
	private TextView top_title;
	@InjectView(id = R.id.top_car_img,click = "btnClick")
	private ImageView top_car_img;
	@InjectView(click = "btnClick" , id = R.id.inToastTitle)
	private View inToastTitle;
	@InjectView(click = "btnClick" , id = R.id.linShuoMing)
	private View linShuoMing;
	@InjectView(click = "btnClick" , id = R.id.linRecord)
	private LinearLayout linRecord;
	@InjectView(click = "btnClick" , id = R.id.rlMaoyou)
	private RelativeLayout rlMaoyou;
	@InjectView(click = "btnClick" , id = R.id.rlZhangHu)
	private RelativeLayout rlZhangHu;
	@InjectView(click = "btnClick" , id = R.id.imgbtn_back)
	private View imgbtn_back;
	@InjectView(id=R.id.load_fail_lly)
    private LinearLayout load_fail_lly;
	@InjectView(id = R.id.rlZuiJin)
	private RelativeLayout rlZuiJin;
	@InjectView(id=R.id.list)
    private ListView list;
	private ImageLoader mLoader;
	/**
	 * Matches whether the menu layer is visible; top_car_img reads it to decide between opening
	 * and closing the menu.
	 */
	private boolean doesShowToastLayer = false;
	/**
	 * Last parsed list reply; the adapter is built on its record_list.
	 */
	private MZhuanzhangRecordList detail;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_zhuanzhang_main);
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected void InitView() {
		top_title.setText("猫粮转账");
		top_car_img.setImageResource(R.drawable.img_more_info);
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}
	/**
	 * Always asks for the first page of 12 records for the user_id in shared preferences.
	 */
	private void getZhuanzhangReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");
		}
		String time_stamp = getIntent().getStringExtra("time_stamp");
		String key = getIntent().getStringExtra("key");
		AjaxParams params = new AjaxParams();
		params.put("user_id",SharePreferenceDataUtil.getSharedStringData(context, "user_id"));
		params.put("is_acount","1");
		params.put("page","1");
		params.put("page_size","12");
		String url = HttpClentLinkNet.getInstants().getzhuanzhangRecordListUrl();
		TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				load_fail_lly.setVisibility(View.GONE);
				if (t != null) {
					String json = t.toString();
					TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onSuccess", json);
					MResponseData mRes = CommonUtilJson.GetMResponse(json);
					if(CommonUtilJson.ValidateResult(mRes)){
						try{
							detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData() , MZhuanzhangRecordList.class);
							// A null record_list throws here and falls to the catch, which shows
							// the fail layout. An empty list hides the header row and the list but
							// leaves mNoDataLayout as it was.
							if(detail.getRecord_list().size() > 0){
								rlZuiJin.setVisibility(View.VISIBLE);
								mNoDataLayout.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
								// A new adapter is built on each successful load, so every refresh
								// replaces the list's adapter.
								AllHistoryAdapter adapter = new AllHistoryAdapter(context,detail.getRecord_list());
								list.setAdapter(adapter);
							}else{
								rlZuiJin.setVisibility(View.GONE);
								list.setVisibility(View.GONE);
							}
						}catch (Exception e){e.printStackTrace(); requestError();}
					}else{
						requestError();
					}
				} else {
					requestError();
				}
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				requestError();
			}
		});

	}

    /**
     * The InjectView annotations above name this method as the click handler for their views; the
     * tap on load_fail_lly is set separately, in requestError.
     */
    public void btnClick(View v){
    	if(v.getId() == R.id.load_fail_lly){
    		
    	}else if(v.getId() == R.id.linRecord){
    		Intent intent = new Intent();
			intent.setClass(context, ZhuanZhangRecordDetailList.class);
			startActivity(intent);
			// Menu entries close the menu layer after starting their screen, so it is not still
			// open on return.
			doesShowToastTalk(false);
    	}else if(v.getId() == R.id.linShuoMing){
    		Intent intent = new Intent();
			intent.setClass(context, ZhuanZhangShuoMingActivity.class);
			startActivity(intent);
			doesShowToastTalk(false);
    	}else if(v.getId() == R.id.imgbtn_back){
    		finish();
    	}else if(v.getId() == R.id.top_car_img){
    		if(doesShowToastLayer){
    			doesShowToastTalk(false);
    		}else{
    			doesShowToastTalk(true);
    		}
    	}else if(v.getId() == R.id.inToastTitle){
    		doesShowToastTalk(false);
    	}else if(v.getId() == R.id.rlMaoyou){
    		Intent intent = new Intent();
			intent.setClass(context, SelectMaoYouAcitivity.class);
			startActivity(intent);
    	}else if(v.getId() == R.id.rlZhangHu){
    		Intent intent = new Intent();
			intent.setClass(context, ZhuanZhangNextActivity.class);
			startActivity(intent);
    	}
    }
    
    /**
     * Shows the fail layout and sets a tap on it to hide the layout, call InitView and send the
     * list request again. InitView only sets the title, the icon and the image loader; the list
     * request is otherwise sent from onResume.
     */
    public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
    	load_fail_lly.setVisibility(View.VISIBLE);
    	// Each failure sets a new listener in place of the previous one, so one tap sends one new
    	// request.
    	load_fail_lly.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hidden before retrying so the next result decides again: success keeps
						// it hidden and another failure shows it.
						load_fail_lly.setVisibility(View.GONE);
						InitView();
						getZhuanzhangReq();
					}
				}
		);
		TConstants.printError("我的猫粮: onFailure()");
	}

	/**
	 * Shows or hides the menu and its background image together and keeps doesShowToastLayer in
	 * step, so the top icon's toggle matches what is drawn.
	 */
	private void doesShowToastTalk(boolean isShow){
		if(isShow){
			doesShowToastLayer = true;
			inToastTitle.setVisibility(View.VISIBLE);
			home_more_toast_bg_top.setVisibility(View.VISIBLE);
		}else{
			doesShowToastLayer = false;
			inToastTitle.setVisibility(View.GONE);
			home_more_toast_bg_top.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent here and not in InitView, so the list reloads each time the screen
		// comes back, for example after a screen opened from the menu closes.
		getZhuanzhangReq();
	}
	/**
	 * Keeps its own reference to the record list and reads it in getCount, getItem and getView, so
	 * updateListView can swap the data and redraw without touching ArrayAdapter's internal
	 * storage.
	 */
	public class AllHistoryAdapter extends ArrayAdapter<MRecordListBean> {
		private List<MRecordListBean> list;
		private LayoutInflater inflater;
		public AllHistoryAdapter(Context context, List<MRecordListBean> objects) {
			super(context, 1, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		public void updateListView(List<MRecordListBean> objects) {
			this.list = objects;
			notifyDataSetChanged();
		}
		@Override
		public MRecordListBean getItem(int position) {
			return list.get(position);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates row_maoyou only when none
			// exists; the ViewHolder kept in the tag saves the findViewById calls on later binds.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.row_maoyou, null);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtListTitle = (TextView) view
						.findViewById(R.id.txtListTitle);
				holder.txtListContext = (TextView) view
						.findViewById(R.id.txtListContext);
				holder.ivHead = (SimpleDraweeView) view
						.findViewById(R.id.ivHead);
				view.setTag(holder);
			}
			final MRecordListBean item = list.get(position);
			holder.txtListTitle.setText(item.getName());// 名字
			holder.txtListContext.setText(item.getShow_time());
			Uri imageUri = Uri.parse(item.getFace_img());
			holder.ivHead.setImageURI(imageUri);
			// The listener is set on every bind, so a recycled row opens the item it now shows and
			// not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the activity's context, so the wait dialog and the next screen belong
					// to this activity.
					ZhuanZhangCommon.getUserInfo(item.getKeyword(),context);
				}
			});
			return view;
		}
		private class ViewHolder {
			SimpleDraweeView ivHead;
			TextView txtListTitle;
			TextView txtListContext;
		}
	}
}
