/*
 * Shows a list of image URLs or paths, passed in as the "images" extra, in an auto-scrolling
 * ViewFlow1 with a dot indicator. Display starts at the "index" extra and moves on every 4.5
 * seconds. Pressing the back image or the flow's cancel click closes the screen.
 */
package com.dorberix.cn.image_preview;

import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.view.tab_ad.CircleFlowIndicator1;
import com.dorberix.cn.view.tab_ad.ViewFlow1;

import java.util.ArrayList;

public class ImagePreviewActivity extends WActivity implements View.OnClickListener, ViewFlow1.ClickCancelListener {
	
	private ViewFlow1 vflow;
	private View backImg;
	
	private ArrayList<String> items;
	private int index;
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.image_preview_layout);

		// The caller must supply "images". A missing extra leaves items null, and initImagePreview
		// then fails when it reads the size.
		items = getIntent().getStringArrayListExtra("images");
		index = getIntent().getIntExtra("index", 0);

		vflow = (ViewFlow1) findViewById(R.id.image_preview_viewflow);
		vflow.setClickCancelListener(this);
		backImg = findViewById(R.id.image_preview_back_img);
		backImg.setOnClickListener(ImagePreviewActivity.this);

		initImagePreview();
	}

	@Override
	protected void initData() {
		
	}

	public void initImagePreview() {
		int adNum = items.size();
		CircleFlowIndicator1 mFlowIndicator = (CircleFlowIndicator1) findViewById(R.id.image_preview_viewflow_indicate);

		vflow.setAdapter(new BannerAdAdapter(ImagePreviewActivity.this, items));
		// The side buffer equals the image count, so every page can be kept built, for example 5
		// buffered views for 5 images.
		vflow.setmSideBuffer(adNum); // 实际图片张数
		vflow.setFlowIndicator(mFlowIndicator);
		// The value is in milliseconds, so pages change every 4.5 seconds.
		vflow.setTimeSpan(4500);
		vflow.setSelection(index); // 设置初始位置
		vflow.startAutoFlowTimer(); // 启动自动播放
	}
	
	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_preview_back_img:
			finish();
			break;
		}
	}

	@Override
	public void clickCancel() {
		finish();
	}
}
