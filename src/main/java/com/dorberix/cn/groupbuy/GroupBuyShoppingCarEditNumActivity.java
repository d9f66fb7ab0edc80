/*
 * Edits the purchase quantity of one cart item in a dialog-style screen, keeping it between the
 * minNum and maxNum passed in. A text watcher replaces any value typed above maxNum. Losing focus
 * runs changeNum, the add and subtract buttons step by one through butChangeNum, and commit checks
 * both bounds again. Only a value inside the range is returned, under "buyNum" with result code
 * 1011.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;

public class GroupBuyShoppingCarEditNumActivity extends Activity implements View.OnClickListener {

	private EditText editNum;
	private ImageView addBut;
	private ImageView subBut;
	private Button cancel;
	private Button commit;
	private RelativeLayout mainLayout;
	
	/**
	 * num holds the last accepted quantity; minNum and maxNum are the inclusive bounds every path
	 * checks against.
	 */
	private int num;
	private int minNum;
	private int maxNum;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_buy_shopping_edit_num_layout);
		
		Intent intent = getIntent();
		// All three extras are strings that Integer.parseInt must accept; if one is missing or not
		// an integer, onCreate throws NumberFormatException.
		num = Integer.parseInt(intent.getStringExtra("num"));
		minNum = Integer.parseInt(intent.getStringExtra("minNum"));
		maxNum = Integer.parseInt(intent.getStringExtra("maxNum"));
		id = intent.getStringExtra("id");
		
		mainLayout = (RelativeLayout) findViewById(R.id.dialog_view);
		// Touching the background moves focus there, so editNum loses focus and its listener runs
		// changeNum. Returning false lets the touch continue to other handlers.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainLayout.setFocusable(true);
				mainLayout.setFocusableInTouchMode(true);
				mainLayout.requestFocus();
				return false;
			}
		});
		
		subBut = (ImageView) findViewById(R.id.groupbuy_shoppingcar_item_but_sub);	
		subBut.setOnClickListener(this);
		editNum = (EditText) findViewById(R.id.groupbuy_shoppingcar_item_num);
		editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					changeNum(editNum.getText());
				}
			}
		});
		editNum.addTextChangedListener(new TextWatcher(){

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  

			}
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {  

			}
			@Override  
			public void afterTextChanged(Editable s) {  
				// Values above maxNum, and digits too long for an int, are replaced while typing.
				// The nested afterTextChanged then sees maxNum itself, so it does not loop. Values
				// below minNum are left for commit to check.
				if (s!=null && !StringUtils.isEmpty(s.toString())) {
					boolean overMax;
					try {
						overMax = Integer.parseInt(s.toString()) > maxNum;
					} catch (NumberFormatException e) {
						overMax = true;
					}
					if (overMax) {  
						editNum.setText(String.valueOf(maxNum)); 
					}
				}
				
			}

		});
		
		editNum.setText(String.valueOf(num));

		addBut = (ImageView) findViewById(R.id.groupbuy_shoppingcar_item_but_add);	
		addBut.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.change_num_but1);
		cancel.setOnClickListener(this);
		commit = (Button) findViewById(R.id.change_num_but2);
		commit.setOnClickListener(this);

		editNum.setText(""+num);
		// Selecting the whole value makes the first keystroke replace it instead of appending to
		// it.
		editNum.setSelection(0, editNum.getText().toString().length());
		

	}

	/**
	 * Message 1000 toggles the soft keyboard with the HIDE_NOT_ALWAYS flag.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * An empty field falls back to minNum, and values above maxNum are clamped with a message.
	 * Values below minNum are accepted here, so for minNum 5 a typed "2" sets num to 2 until
	 * commit checks it.
	 */
	public void changeNum(Editable s){
		if (s.length() == 0) {
			num = minNum;
			editNum.setText(""+minNum);
			DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
					"该商品"+minNum+"起批");
		} else if (Integer.parseInt(s.toString()) > maxNum) {
			num = maxNum;
			editNum.setText(""+maxNum);
			editNum.setSelection(0, (""+num).length());
			DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
					"此商品最大可购买"+maxNum+"件");
		} else {
			num = Integer.parseInt(editNum.getText().toString());
		}
	}
	
	/**
	 * Starts from the typed value when there is one, so a typed "7" becomes 8 on add. A step that
	 * leaves the range is undone and a message is shown without rewriting the text; for example,
	 * with maxNum 10, adding to 10 leaves 10.
	 */
	public void butChangeNum(boolean add) {
		if (editNum.getText().length() > 0) {
			num = Integer.parseInt(editNum.getText().toString());
		}
		if (add) {
			num++;
			if (num > maxNum) {
				num--; 
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"此商品最大可购买"+maxNum+"件");
				return;
			}
		} else {
			num--;
			if (num < minNum) {
				num++;
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"此商品"+minNum+"件起批");
				return;
			}
		}
		editNum.setText(""+num);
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
			finish();
			break;
		case R.id.change_num_but2:
			// Moving focus off editNum first lets its focus listener run changeNum, so num matches
			// the field before it is validated.
			mainLayout.setFocusable(true);
			mainLayout.setFocusableInTouchMode(true);
			mainLayout.requestFocus();
			if (editNum.getText() == null) {
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"请输入正确的购买数");
				return;
			}
			if (StringUtils.isEmpty1(editNum.getText().toString())) {
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"请输入正确的购买数");
			} else if (Integer.parseInt(editNum.getText().toString()) < minNum) {
				num = minNum;
				editNum.setText(""+minNum);
				editNum.setSelection(0, (""+num).length());
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"此商品"+minNum+"件起拍");
			} else if (Integer.parseInt(editNum.getText().toString()) > maxNum) {
				num = maxNum;
				editNum.setText(""+maxNum);
				editNum.setSelection(0, (""+num).length());
				DialogShow.showMessage(GroupBuyShoppingCarEditNumActivity.this,
						"此商品最大可购买"+maxNum+"件");
			} else {
				// The returned value is num, not the text; num was last set by changeNum or
				// butChangeNum and is within [minNum, maxNum] in this branch.
				if (!StringUtils.isEmpty(editNum.getText().toString())) {
					Intent intent = new Intent();
					intent.putExtra("buyNum", ""+num);
					setResult(1011, intent);
					finish();
				}
			}
			break;
		}
	}


}
