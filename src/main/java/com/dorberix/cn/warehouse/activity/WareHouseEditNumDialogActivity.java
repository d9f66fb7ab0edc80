/*
 * Edits a quantity in a dialog-style screen and returns it to the caller. The starting value, the
 * lower and upper bounds, an optional over-limit tip and a label come from intent extras. Typing
 * is clamped to the upper bound by a text watcher, while the minus and plus buttons step within
 * both bounds. Confirming refuses empty input, resets values below the minimum, and otherwise
 * finishes with RESULT_OK and the quantity under "sendNum".
 */
package com.dorberix.cn.warehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;

public class WareHouseEditNumDialogActivity extends Activity implements
		View.OnClickListener {

	private EditText editNum;
	private Button cancel;
	private Button commit;
	private ImageView subBut;
	private ImageView addBut;
	/**
	 * Current quantity; it defaults to 1 and changeNum keeps it in step with the edit box.
	 */
	private int num;
	private int minNum;
	/**
	 * Upper bound. It defaults to 0 when the caller omits it, and then any positive entry counts
	 * as over the limit.
	 */
	private int maxNum;
	private String strTip;
	private String id;
	private TextView mChangeNumHintTV;
	private String mChangeNumHint;

	/**
	 * On message 1000, toggles the soft keyboard.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ware_house_edit_num_dialog);
		Intent intent = getIntent();

		num = intent.getIntExtra("num", 1);
		minNum = intent.getIntExtra("minNum", 1);
		maxNum = intent.getIntExtra("maxNum", 0);
		strTip = intent.getStringExtra("strTip");
		id = intent.getStringExtra("id");

		subBut = (ImageView) findViewById(R.id.groupbuy_shoppingcar_item_but_sub);
		subBut.setOnClickListener(this);

		editNum = (EditText) findViewById(R.id.groupbuy_shoppingcar_item_num);
		editNum.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeNum(s);

			}
		});

		addBut = (ImageView) findViewById(R.id.groupbuy_shoppingcar_item_but_add);
		addBut.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.change_num_but1);
		cancel.setOnClickListener(this);
		commit = (Button) findViewById(R.id.change_num_but2);
		commit.setOnClickListener(this);

		editNum.setText(num + "");
		// Selects the whole initial value so that the first keystroke replaces it.
		editNum.setSelection(0, editNum.getText().toString().length());

		mChangeNumHintTV = (TextView) findViewById(R.id.change_num_hint);
		mChangeNumHint = getIntent().getStringExtra("change_num_hint");
		// The label from change_num_hint is put into this title and into every limit message.
		mChangeNumHintTV.setText("修改"+mChangeNumHint+"数量");
	}

	public void changeNum(Editable s) {
		// Empty text is ignored so the user can clear the box; num keeps its last value.
		if (s.length() != 0) {
			boolean overMax;
			try {
				// Text that does not parse, such as a number too large for an int, is treated as
				// over the limit.
				overMax = Integer.parseInt(s.toString()) > maxNum;
			} catch (NumberFormatException e) {
				overMax = true;
			}
			if (overMax) {
				num = maxNum;
				// Setting the text runs this watcher again with maxNum, which is not over the
				// limit, so the recursion ends after one step. Example: with maxNum 5, typing 12
				// turns both the box and num into 5.
				editNum.setText(maxNum + "");
				editNum.setSelection(0, ("" + num).length());
				// The caller's strTip is shown in place of the built-in maximum message when it is
				// present.
				if (strTip != null && !strTip.equals("")) {
					DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
							strTip);
				} else {
					DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
									"该商品最大可" + mChangeNumHint + "数" + maxNum + "件");
				}
			} else {
				num = Integer.parseInt(editNum.getText().toString());
			}
		}

	}

	public void butChangeNum(boolean isAdd) {
		if (isAdd) {
			// Each step is tried, then undone with a message if it leaves [minNum, maxNum]. For
			// example, num 5 with maxNum 5 stays 5 on plus.
			num++;
			if (num > maxNum) {
				num--;
				DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
						"该商品最大可" + mChangeNumHint + "数" + maxNum + "件");
				return;
			}
		} else {
			num--;
			if (num < minNum) {
				num++;
				DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
						"该商品" + minNum + "件起" + mChangeNumHint);
				return;
			}
		}

		// Writing the text also runs the watcher, which reads num back from it.
		editNum.setText(num + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbuy_shoppingcar_item_but_sub:
			butChangeNum(false);
			break;
		case R.id.groupbuy_shoppingcar_item_but_add:
			butChangeNum(true);
			break;
		case R.id.change_num_but1:
			WareHouseEditNumDialogActivity.this.finish();
			break;
		case R.id.change_num_but2:

			if (editNum.getText() == null) {
				DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
						"请输入正确的"+mChangeNumHint+"数");
				return;
			} else {
				// Empty input is refused. Input below the minimum is reset to minNum and the
				// dialog stays open, so the user can confirm again.
				if (StringUtils.isEmpty1(editNum.getText().toString())) {
					DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
							"请输入正确的"+mChangeNumHint+"数");
					return;
				} else if (Integer.parseInt(editNum.getText().toString()) < minNum) {
					num = minNum;
					editNum.setText(minNum + "");
					editNum.setSelection(0, ("" + num).length());
					DialogShow.showMessage(WareHouseEditNumDialogActivity.this,
							"该商品" + minNum + "件起"+mChangeNumHint);
					return;
				}
			}

			// Returns num, which the watcher has kept in step with the box text.
			if (!StringUtils.isEmpty(editNum.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("sendNum", num);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
