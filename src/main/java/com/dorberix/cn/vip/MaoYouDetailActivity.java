/*
 * Shows a detail screen whose back image closes the activity. InitView prepares the process-wide
 * image loader and a set of display options. LoadFram inflates the layout, looks up the header,
 * avatar, identity and figure views, and registers this activity as the click listener for the
 * back image and the bottom button. onClick then dispatches on the id of the tapped view.
 */
package com.dorberix.cn.vip;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MaoYouDetailActivity extends WActivity implements View.OnClickListener{
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private RelativeLayout top;
	private ImageView backImg;
	private RoundImageView myStoreImg;
	private TextView name,identity,phone;
	private LinearLayout content;
	private TextView consumption,rebate,time;
	private Button but;
	
	private int type;
	@Override
	protected void InitView() {

		// The loader is a singleton shared across the app, so it is initialised only once with the
		// default configuration. Later activities reuse whatever configuration is already in
		// place.
		if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(this)); 
		}
		// One placeholder drawable covers loading, an empty URI and a failed load. Caching in
		// memory and on disk is switched off, so each display fetches again. RGB_565 stores 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg_img).
			showImageForEmptyUri(R.drawable.default_bg_img)
			.showImageOnFail(R.drawable.default_bg_img)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void LoadFram() {
		// The layout must be set before any findViewById call, otherwise every lookup below
		// returns null.
		setContentView(R.layout.maoyou_detail_layout);
		top=(RelativeLayout) findViewById(R.id.maoyou_detail_top);
		backImg=(ImageView) findViewById(R.id.maoyou_detail_back_img);
		backImg.setOnClickListener(this);
		myStoreImg=(RoundImageView) findViewById(R.id.maoyou_detail_img);
		name=(TextView) findViewById(R.id.maoyou_detail_peo_msg_name);
		identity=(TextView) findViewById(R.id.maoyou_detail_peo_msg_iden);
		phone=(TextView) findViewById(R.id.maoyou_detail_peo_msg_phone);
		content=(LinearLayout) findViewById(R.id.maoyou_detail_item);
		consumption=(TextView) findViewById(R.id.maoyou_detail_content_item1_num);
		rebate=(TextView) findViewById(R.id.maoyou_detail_content_item2_num);
		time=(TextView) findViewById(R.id.maoyou_detail_content_item3_num);
		but=(Button) findViewById(R.id.maoyou_detail_but);
		but.setOnClickListener(this);
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		// Both listeners registered in LoadFram arrive here and are told apart by view id.
		switch (v.getId()) {
		case R.id.maoyou_detail_back_img:
			this.finish();
			break;
		case R.id.maoyou_detail_but:
			if(type==1){
				
			}else{
				
			}
			break;
		default:
			break;
		}
	}
}
