/*
 * Shows one member's profile (name, phone, two amounts, register time and avatar), all taken from
 * the MyStoreVipBean passed in the launching Intent. LoadFram sets the layout, reads the bean,
 * binds the views, prepares image loading and then calls setData, so the view lookups and loader
 * setup must come before setData. Tapping the failure panel hides it and calls sendDataReq, which
 * posts to the detail URL. A failed request goes through requestError and the handler, which show
 * the panel again. A reply is parsed and passed to initData, which closes the wait dialog.
 */
package com.dorberix.cn.vip;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Description:我的会员-会员资料
 */
public class MyStoreVipDetailActivity extends WActivity implements View.OnClickListener{

	private com.dorberix.cn.view.SettingTopView topView;
	
	private ImageView img;
	private TextView name;
	private TextView phone;
	private TextView businessMoney;
	private TextView rebate;
	private TextView registerTime;
	
	/**
	 * Bean from the Intent; while it is null, setData leaves every view at its layout default.
	 */
	private MyStoreVipBean item;
	
	private DisplayImageOptions options;
	private ImageLoader loader= ImageLoader.getInstance();
	
	
	private LinearLayout loadFail;
	
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_vip_detail_layout);
		
		// Expects a Bundle extra named "item" whose "data" entry is a MyStoreVipBean; without that
		// bundle this line throws.
		item = (MyStoreVipBean) getIntent().getBundleExtra("item").get("data");
		
		TConstants.printLogD(MyStoreVipDetailActivity.class.getSimpleName(), "loadFram", "item = "+item);
		
		topView = (SettingTopView) findViewById(R.id.my_store_vip_detail_topview);
		topView.setTitleStr("猫客资料");
		// Only the back action does anything, and it closes this screen.
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onMenu(View view) {
			}
			
			@Override
			public void onBackClick() {
				MyStoreVipDetailActivity.this.finish();
			}
		});
		
		this.img = (ImageView) findViewById(R.id.my_store_vip_detail_img);
		this.name = (TextView) findViewById(R.id.my_store_vip_detail_name);
		this.phone = (TextView) findViewById(R.id.my_store_vip_detail_phone);
		this.businessMoney = (TextView) findViewById(R.id.my_store_vip_detail_item4_content);
		this.rebate = (TextView) findViewById(R.id.my_store_vip_detail_item5_content);
		this.registerTime = (TextView) findViewById(R.id.my_store_vip_detail_item3_content);

		loadFail = (LinearLayout) findViewById(R.id.my_store_vip_detail_fail_lly);
		loadFail.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// This must run before setData, which calls displayImage.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		
		setData();
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {

	}
	
	public void sendDataReq(){
		if (!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this , "加载中...");
		}
		String url = HttpClentLinkNet.getInstants() .getMyStoreVipDetailUrl();
		// No parameters are added, so the request carries no member id.
		AjaxParams params = new AjaxParams();
		HttpClentLinkNet.getInstants() .sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				String s = String.valueOf(t);
				if (s != null) {
					// Parses the reply and hands it to initData, which also closes the wait
					// dialog.
					JsonResult<MyStoreVipBean> result =VipDataParseUtil.parseMyStoreVipDetailData(s);
					initData(result);
				}else{
					requestError();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	
	}
	
	/**
	 * 返回错误
	 */
	public void requestError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
		TConstants.printError("我的店铺-我的会员-会员资料返回 : onFailure()");
		
		// Sends message 100 to the handler instead of touching loadFail here, so the panel change
		// runs on the thread whose Looper the handler was created on.
		handler.sendEmptyMessage(100);
		
	}
	
    public void initData(JsonResult<MyStoreVipBean> result){
    	if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
   }
    
	public void setData(){
		if (item != null) {
			// Each field shows an empty string in place of any value StringUtils.isEmpty rejects.
			name.setText(StringUtils.isEmpty(item.getReal_name())?"":item.getReal_name());
			phone.setText(StringUtils.isEmpty(item.getUser_mobile())?"":item.getUser_mobile());
			businessMoney.setText(StringUtils.isEmpty(item.getTotal_amount())?"":item.getTotal_amount());
			rebate.setText(StringUtils.isEmpty(item.getRebates_amount())?"":item.getRebates_amount());
			registerTime.setText(StringUtils.isEmpty(item.getRegister_time())?"":item.getRegister_time());
			
			// When the stored user_id matches the bean's, this is the signed-in user and the
			// avatar comes from User's image URL; otherwise it comes from the bean's img. A null
			// stored id always takes the bean's image.
			String myUserId = SharePreferenceDataUtil.getSharedStringData(MyStoreVipDetailActivity.this, "user_id");
			if(myUserId != null && myUserId.equals(item.getUser_id())){
				loader.displayImage(User.getInstance().getImg_url(), img, options);
			}else{
				loader.displayImage(item.getImg(), img, options);
			}
		}
	}
    
    /**
	 * 消息处理
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 100 is the only code handled, and it reveals the failure panel.
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_store_vip_detail_fail_lly:
			// The panel is hidden before the retry; requestError shows it again if the retry
			// fails.
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;
		default:
			break;
		}
	}
}
