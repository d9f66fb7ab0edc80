/*
 * Collects another user's mobile number and hands it on once it passes local checks. InitView sets
 * the title, hides the top image, starts the next button gray and attaches a TextWatcher that
 * switches the button between red and gray as the field fills or empties. btnClick, reached
 * through the click attribute of the injected views, closes the screen on back or, for the next
 * button, runs its checks before calling ZhuanZhangCommon.getUserInfo with the entered text.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.myincome.bean.MZhuanzhangRecordList;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.User;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZhuanZhangNextActivity extends WActivity {

	@InjectView(click = "btnClick", id = R.id.imgbtn_back)
	private View imgbtn_back;

	@InjectView(id = R.id.top_title)
	private TextView top_title;

	@InjectView(click = "btnClick", id = R.id.top_car_img)
	private ImageView top_car_img;

	@InjectView(click = "btnClick", id = R.id.btnNext)
	private Button btnNext;
	@InjectView(id = R.id.txtToMobile)
	private EditText txtToMobile;
	@InjectView(id = R.id.load_fail_lly)
	private LinearLayout load_fail_lly;

	private MZhuanzhangRecordList detail;
	private ImageLoader mLoader;
	Context context = this;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_zhuanzhang_next);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		top_title.setText("猫粮转账");
		top_car_img.setVisibility(View.GONE);

		txtToMobile.addTextChangedListener(textWatcher);
		ZhuanZhangCommon.SetBtnGray(btnNext);

	}

	/**
	 * Only afterTextChanged acts, and it reads the field itself rather than s, so the color
	 * follows the current text: typing one digit turns the button red, and deleting back to empty
	 * turns it gray.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!txtToMobile.getText().toString().equals("")) {
				ZhuanZhangCommon.SetBtnRed(btnNext);

			} else {
				ZhuanZhangCommon.SetBtnGray(btnNext);
			}
		}
	};

	private boolean doesShowToastLayer = false;

	public void btnClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			finish();

		} else if (v.getId() == R.id.btnNext) {

			// The checks run in this order, and each returns at its first failure: empty field,
			// then mobile format, then the user's own number.
			if (txtToMobile.getText().toString().equals("")) {
				DialogShow.showMessage(context, "请输入对方账户");
				return;
			}
			if (!BaseComFunc.isMobileNO(txtToMobile.getText().toString())) {
				DialogShow.showMessage(context, "亲,请输入正确的手机号码");
				return;
			}
			// Only this comparison trims the entered text before matching it against the user's
			// stored mobile number.
			if (User.getInstance().getUser_mobile(context)
					.equals(txtToMobile.getText().toString().trim())) {
				DialogShow.showMessage(context, "不能转账给自己哦!");
				return;
			}
			ZhuanZhangCommon.getUserInfo(txtToMobile.getText().toString(),
					context);

		}
	}

}
