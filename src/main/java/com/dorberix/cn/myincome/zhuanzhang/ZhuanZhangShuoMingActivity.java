/*
 * Shows a fixed explanation screen. LoadFram sets the layout, InitView sets the title and hides
 * the top image, and btnClick closes the activity when back is pressed.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.myincome.bean.MZhuanzhangRecordList;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 说明
 * */
public class ZhuanZhangShuoMingActivity extends WActivity {

	@InjectView(click = "btnClick", id = R.id.imgbtn_back)
	private View imgbtn_back;

	@InjectView(id = R.id.top_title)
	private TextView top_title;

	/**
	 * Clicks on this image also reach btnClick, which ignores them, and InitView hides the image
	 * anyway.
	 */
	@InjectView(click = "btnClick", id = R.id.top_car_img)
	private ImageView top_car_img;

	@InjectView(id = R.id.load_fail_lly)
	private LinearLayout load_fail_lly;

	private MZhuanzhangRecordList detail;
	private ImageLoader mLoader;
	Context context = this;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_zhuanzhang_shuoming);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		top_title.setText("猫粮转账说明");
		top_car_img.setVisibility(View.GONE);

	}

	/**
	 * Only the back button has a branch here; any other view routed to this method does nothing.
	 */
	public void btnClick(View v) {

		if (v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

}
