/*
 * Shows a full-screen popup for picking up to two product attributes and a purchase quantity, then
 * reports the choice through a callback. The caller fills the attribute rows with setAttr, picks
 * the button layout with setState and setButState, and supplies prices and quantity bounds with
 * updateData. The quantity lives in the EditText and is mirrored in curBuyNum. The plus/minus
 * buttons, focus loss, a text watcher and the commit check each clamp it against minBuyNum,
 * maxBuyNum and limit_buy_num. Clicks on add-to-cart, buy or confirm send the listener the
 * selected attribute ids, the quantity text and the total from countAllPrice.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.detail_bean.AttributeItem;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class GroupBuyGoodsDetailPopupWindow extends PopupWindow implements View.OnClickListener{

	/**
	 * Implemented by the host screen. clickParam gets 0 for the first attribute row and 1 for the
	 * second, plus the chosen attribute id and position. addShopping, buyGoodsNow and clickCommit
	 * get the rows' selected ids, the raw quantity text and the total price string.
	 */
	public interface DetailPopupWindowCallBack{
		
		void addShopping(String attr1Id, String attr2Id,String buyNum,String price);
		void buyGoodsNow(String attr1Id, String attr2Id,String buyNum,String price);
		void clickParam(int paramIndex, String attrId, int position);
		void updateBuyBut(String butState);
		/**立即购买、立即结算、加入购物车按钮 
		 * @param buyNum
		 * @param price*/
		void clickCommit(String attr1Id, String attr2Id,String buyNum,String price);
	}
	
	/**
	 * Besides button visibility, this value changes the rules in checkEditNumLast: mode 1 skips
	 * the maximum check and applies limit_buy_num or minBuyNum, and mode 2 applies minBuyNum.
	 */
	private int butState;//0 普通 1 只能加入购物车 2 只能购买
	
	private DetailPopupWindowCallBack listener;
	
	public DetailPopupWindowCallBack getListener() {
		return listener;
	}


	private ImageView clear;
	private SimpleDraweeView goodsImg;
	
	private TextView price;

	private ImageLoader loader;
	private DisplayImageOptions options;
	private TextView xiaoMaoPrice;
	
	private TextView jifen;
	private ImageView hpzjIcon;
	private TextView allPrice;
	private EditText editNum;
	private Button submmit;
	
	/**
	 * Quantity bounds are kept as strings from updateData and parsed with Integer.parseInt on each
	 * use; an empty value makes most checks skip that bound.
	 */
	private String maxBuyNum;
	private String minBuyNum;
	private String limit_buy_num;
	
    private RelativeLayout param1;
	private TextView param1Name;
    private GroupBuyDetailSelectCheckBoxs param1Layout;
    
    
    private RelativeLayout param2;
	private TextView param2Name;
    private GroupBuyDetailSelectCheckBoxs param2Layout;

    private ArrayList<AttributeItem> attr;
    private View outside;
    private RelativeLayout mainLayout;
    private LinearLayout butLayout;
    private TextView addCar,buyBut;
    
	/**
	 * Working copy of the quantity, reset to minBuyNum by updateData and rewritten by the
	 * plus/minus buttons and the check methods before being written back to editNum.
	 */
	private String curBuyNum;

	private ImageView subBut;
	private ImageView addBut;
	
	/**
	 * Set from updateData when its isHunpi argument is "1". When true, the minus button floors at
	 * limit_buy_num instead of minBuyNum, and checkEditNum does not raise a too-small value.
	 */
	private boolean isHunpi;
	/**
	 * Read only by checkEditNum1, where it allows a single cap at maxBuyNum; it is cleared once a
	 * value passes.
	 */
	private boolean firstIn;
	/**
	 * 1 shows the add-to-cart/buy row, and any other value shows the single confirm button;
	 * updateBuyButState restyles buttons only for 1 and 3.
	 */
	private int state ;
	private TextView noGoodsText;

	private int showState;
	/**
	 * Unit price string chosen in updateData and multiplied in countAllPrice; if empty, the unit
	 * price counts as 0.
	 */
	private String showPrice;

	/**
	 * Kept by the focus listener, so a code-driven setText moves the cursor to the end only while
	 * the field is focused.
	 */
	private boolean mEditHasFocus; 
  
	/**
	 * -1 means no value chosen in that row. These are set by the row callbacks or by updateData,
	 * and updateBuyButState leaves buttons untouched while a required row is still -1.
	 */
	private int param1Select;
	private int param2Select;

	private Context context;
	/**
	 * One-shot flag: set just before a code-driven setText so afterTextChanged skips its maximum
	 * clamp for that one change and clears the flag.
	 */
	Boolean editNumNotLin = false;

	    /**
	     * Each constructor stores context before init, because init inflates the layout and later
	     * methods read resources from it.
	     */
	    public GroupBuyGoodsDetailPopupWindow(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	        this.context = context;
	        init();
	    }

	    public GroupBuyGoodsDetailPopupWindow(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;
	        init();
	    }

	    public GroupBuyGoodsDetailPopupWindow(Context context) {
	        super(context);
	        this.context = context;
	        init();
	    }
	    
	    public void setImageTool(ImageLoader loader, DisplayImageOptions options){
	    	this.loader = loader;
	    	this.options = options;
	    }
	    public ArrayList<AttributeItem> getAttr() {
			return attr;
		}

		/**
		 * Replaces the attribute list and immediately rebuilds the selector rows from it.
		 */
		public void setAttr(ArrayList<AttributeItem> attr) {
			this.attr = attr;
			initGridView();
		}

		public void setListener(DetailPopupWindowCallBack listener) {
			this.listener = listener;
		}
	    
		
	    /**
	     * Inflates the layout, binds the views and wires their listeners, then makes the popup
	     * full screen, focusable, closable by an outside touch, without a background and with the
	     * bottom animation. The selections are reset to -1 before any row can report one.
	     */
	    public void init(){
	    	param1Select = -1;
	    	param2Select = -1;
	    	View v =LayoutInflater.from(context).inflate(R.layout.group_buy_goods_detail_popup_layout, null);
	    	showPrice = "";
	    	outside = v.findViewById(R.id.select_goods_msg_outside);
	    	outside.setOnClickListener(this);
	    	clear = (ImageView) v.findViewById(R.id.select_close);
	    	goodsImg = (SimpleDraweeView)v.findViewById(R.id.select_img_icon);
	    	clear.setOnClickListener(this);
	    	price = (TextView) v.findViewById(R.id.select_detail_price);
	    	xiaoMaoPrice = (TextView) v.findViewById(R.id.select_detail_price_xiaomao);
	    	jifen = (TextView) v.findViewById(R.id.select_detail_jifen);
	    	allPrice = (TextView) v.findViewById(R.id.select_detail_price_ty);
	    	hpzjIcon = (ImageView) v.findViewById(R.id.select_detail_hpzj_icon);
	    	mainLayout = (RelativeLayout) v.findViewById(R.id.but_layout);
	    	butLayout = (LinearLayout) v.findViewById(R.id.groupbuy_detail_but_layout);
	    	addCar = (TextView) v.findViewById(R.id.groupbuy_detail_add_car);
	    	buyBut = (TextView) v.findViewById(R.id.groupbuy_detail_buy_but);
	    	addCar.setOnClickListener(this);
	    	buyBut.setOnClickListener(this);
	    	
	    	param1 = (RelativeLayout) v.findViewById(R.id.select_detail_param1);
	    	param1Name =  (TextView) v.findViewById(R.id.select_param1_text);
	    
	    	param1Layout = (GroupBuyDetailSelectCheckBoxs) v.findViewById(R.id.select_gridview);
	    	// Records the chosen position and forwards it as row 0. This assumes setListener has
	    	// already been called, because listener is dereferenced directly.
	    	param1Layout.setOnSelectListener(new GroupBuyDetailSelectCheckBoxs.OnSelectListener() {
				
				@Override
				public void onGridVSelect(String attrId,int position) {
					TConstants.printTag("属性一选择：attrId : "+attrId+"  position : "+position);
					param1Select = position;
					listener .clickParam(0, attrId, position);
				}
			});
	    	
	    	param2 = (RelativeLayout) v.findViewById(R.id.select_detail_param2);
	    	param2Name =  (TextView) v.findViewById(R.id.select_param2_text);
	    	param2Layout = (GroupBuyDetailSelectCheckBoxs) v.findViewById(R.id.select_gridview1);
	    	param2Layout.setOnSelectListener(new GroupBuyDetailSelectCheckBoxs.OnSelectListener() {
				
				@Override
				public void onGridVSelect(String attrId, int position) {
					TConstants.printTag("属性二选择：attrId : "+attrId+"  position : "+position);
					param2Select = position;
					listener.clickParam(1, attrId, position);
				}
			});
	    	
	    	// Touching the main area makes it focusable and takes focus. This pulls focus off
	    	// editNum and so triggers that field's focus-lost validation. Returning false lets the
	    	// touch still reach child views.
	    	mainLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TConstants.printTag("点击外面main pop 1111...");
					mainLayout.setFocusable(true);
					mainLayout.setFocusableInTouchMode(true);
					mainLayout.requestFocus();
					return false;
				}
			});
	    	
	    	subBut = (ImageView) v.findViewById(R.id.select_detail_but_sub);
	    	editNum = (EditText) v.findViewById(R.id.select_detail_num);
	    	
	    	// The input type and the key listener together limit the text to the digits 0–9, so it
	    	// is either empty or all digits before BigInteger or Integer.parseInt reads it.
	    	editNum.setInputType(InputType.TYPE_CLASS_NUMBER); 
	    	editNum.setKeyListener(new NumberKeyListener() {
	    	  @Override
	      	public int getInputType() {
	      	  return InputType.TYPE_CLASS_NUMBER;
	      	}
	    	  @Override
	    	  protected char[] getAcceptedChars() {
	    	      return new char[] { '1','2','3','4','5','6','7','8','9','0'};
	    	  }
	    	});
	    	// Gaining focus puts the cursor at the end. Losing focus runs checkEditNum on the
	    	// current text, which rewrites the field if the value is out of bounds.
	    	editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					mEditHasFocus = hasFocus;
					if(hasFocus){
						selectLast(editNum);
						TConstants.printTag("获取焦点...");
					}else{
						TConstants.printTag("失去焦点...");
						if(editNum.getText()!= null){
							 checkEditNum(editNum.getText().toString());
						}else{
							 checkEditNum(null);
						}
					}
					
				}
			});
	    	
	    	editNum.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				    // Unless the flag is set, a value above maxBuyNum is replaced by maxBuyNum.
				    // BigInteger compares long digit strings without int overflow. Example: max
				    // "20" and typed "25" give "20". The setText call runs this watcher again, but
				    // 20 is not greater than 20, so it stops.
				    if(editNumNotLin){
						editNumNotLin = false;
				    }else{
						if(s != null
							&& !StringUtils.isEmpty(s.toString())
							&& !StringUtils.isEmpty(maxBuyNum)
							&& new BigInteger(s.toString()).compareTo(new BigInteger(maxBuyNum)) > 0){
							editNum.setText(maxBuyNum);
							selectLast(editNum);
							
						}
				    }
				}
			});
	    	addBut = (ImageView) v.findViewById(R.id.select_detail_but_add);
	    	
	    	subBut.setOnClickListener(this);
	    	addBut.setOnClickListener(this);
	    	noGoodsText = (TextView) v.findViewById(R.id.select_param3_hint_text);
	    	submmit = (Button) v.findViewById(R.id.select_but);
	    	submmit.setOnClickListener(this);
	    	this.setContentView(v);
	    	this.setWidth(LayoutParams.MATCH_PARENT); 
	        this.setHeight(LayoutParams.MATCH_PARENT); 
	        this.setFocusable(true); 
	        this.setOutsideTouchable(true); 
	        this.setBackgroundDrawable(null); 
	        this.setAnimationStyle(R.style.AnimBottom);
	    }
	    
	    
	    
	    /**
	     * Collapses the selection to the text length, which puts the cursor after the last digit;
	     * Editable already implements Spannable, so no conversion is needed.
	     */
	    public void selectLast(EditText et){
			Editable _Text = et.getText();
			Spannable spanText = _Text;
			Selection.setSelection(spanText, _Text.length());
	    }


		public int getState() {
			return state;
		}
	    /**
	     * Changing state immediately switches between the button row and the confirm button.
	     */
	    public void setState(int state) {
			this.state = state;
			updateBut();
		}
	    
	    public int getButState() {
			return butState;
		}


		/**
		 * Only values 0–2 change visibility; any other value leaves both buttons as they were.
		 */
		public void setButState(int butState) {
			this.butState = butState;
			
			switch (butState) {
			case 0:
				addCar.setVisibility(View.VISIBLE);
				buyBut.setVisibility(View.VISIBLE);
				break;
			case 1:
				addCar.setVisibility(View.VISIBLE);
				buyBut.setVisibility(View.GONE);
				break;
            case 2:
            	addCar.setVisibility(View.GONE);
				buyBut.setVisibility(View.VISIBLE);
				break;
		
			default:
				break;
			}
			
		}


		/**
		 * Only state 1 shows the two-button row; states 2 and 3 and any other value show the
		 * single confirm button.
		 */
		public void updateBut() {
	    	if(state == 1){
	    		//显示底部立即购买
	    		butLayout.setVisibility(View.VISIBLE);
	    		submmit.setVisibility(View.GONE);
	    	}else if(state == 2){
	    		//显示确定
	    		butLayout.setVisibility(View.GONE);
	    		submmit.setVisibility(View.VISIBLE);
	    	}else if(state == 3){
	    		//显示确定
	    		butLayout.setVisibility(View.GONE);
	    		submmit.setVisibility(View.VISIBLE);
	    	}else{
	    		//只显示确定按钮
	    		butLayout.setVisibility(View.GONE);
	    		submmit.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    /**
	     * With one attribute only row one is shown. With two or more, rows one and two take the
	     * first two entries and any further entries get no row. A null or empty list hides both
	     * rows.
	     */
	    public void initGridView() {
	    	if (attr != null && attr.size() > 0) {
	    			
	    		if(attr.size() == 1){

	    			param1.setVisibility(View.VISIBLE);
	    			param2.setVisibility(View.GONE);
	    			param1Name.setText(attr.get(0).getName());
	    			param1Layout.setData(attr.get(0).getId(), attr.get(0).getValueList());
    			
	    		}else{
	    			
	    			param1.setVisibility(View.VISIBLE);
					param2.setVisibility(View.VISIBLE);
					param1Name.setText(attr.get(0).getName());
					 param1Layout.setData(attr.get(0).getId(), attr.get(0).getValueList());
					 if(attr.size() > 1){
						    param2Name.setText(attr.get(1).getName());
	    					param2Layout.setData(attr.get(1).getId(), attr.get(1).getValueList());
					 }
					
	    		}
	    	}else{
	    		param1.setVisibility(View.GONE);
	    		param2.setVisibility(View.GONE);
	    	}
	    }
	    
	    
	    @Override 
	    public void onClick(View v) {
	    	// Add-to-cart and buy forward the current values without checking the quantity; only
	    	// the confirm button runs checkEditNumLast first. The outside area and the close icon
	    	// both dismiss.
	    	switch(v.getId()){
	    	case R.id.groupbuy_detail_add_car:
	    		if(listener != null){
	    			String attr1Id = param1Layout.getSelectAttr();
	    	   		String attr2Id = param2Layout.getSelectAttr();
	    	   		String buyNum = getBuyNum();
	    	   		String price = countAllPrice();
	    			listener .addShopping(attr1Id, attr2Id, buyNum, price);
	    		}
	    		break;
	    	case R.id.groupbuy_detail_buy_but:
	    		if(listener != null){
	    			String attr1Id = param1Layout.getSelectAttr();
	    	   		String attr2Id = param2Layout.getSelectAttr();
	    	   		String buyNum = getBuyNum();
	    	   		String price = countAllPrice();
	    			listener .buyGoodsNow(attr1Id, attr2Id,buyNum,price);
	    		}
	    		break;
	    	case R.id.select_goods_msg_outside:
	    		this.dismiss();
	    		break;
	    	case R.id.select_close:
	    		this.dismiss();
	    		break;
	    	case R.id.select_detail_but_sub:
	    		updateBuyNum(false);
	    		break;
	    	case R.id.select_detail_but_add:
	    		updateBuyNum(true);
	    		break;
	    	case R.id.select_but:
	    		if(listener != null){
	    			String attr1Id = param1Layout.getSelectAttr();
	    	   		String attr2Id = param2Layout.getSelectAttr();
	    	   		
	    	   		if (checkEditNumLast(attr1Id,attr2Id,editNum.getText().toString())) {
	    	   			String buyNum = getBuyNum();
	    	   			String price = countAllPrice();
	    	   			listener.clickCommit(attr1Id, attr2Id, buyNum, price);
					}
	    			
	    			
	    		}
	    		break;
	    	}
	    }
	    
	    /**
	     * Empty text counts as "1". Adding increments while below maxBuyNum, otherwise pins the
	     * value to the max and shows a message (text "5", max "5" stays "5"). Subtracting uses
	     * limit_buy_num as the floor when isHunpi is set and minBuyNum otherwise, but only when
	     * both are non-empty. Otherwise it floors silently at 1. Example: min "3", text "3" stays
	     * 3 with a message.
	     */
	    public void updateBuyNum(boolean add){
	    	curBuyNum = editNum.getText().toString();
		    if (StringUtils.isEmpty1(curBuyNum)) {
				curBuyNum = "1";
			}
	    	
	    	if(add){
	    		if(!StringUtils.isEmpty1(maxBuyNum)){
	    			   if(Integer.parseInt(curBuyNum)< Integer.parseInt(maxBuyNum)){
	    			   curBuyNum = String.valueOf(Integer.parseInt(curBuyNum)+1);
			    	}else{
			    		curBuyNum = maxBuyNum;
			    		DialogShow.showMessage(context, "最大购买量为："+maxBuyNum);
			    	}
		    	}else{
		    	  curBuyNum = String.valueOf(Integer.parseInt(curBuyNum)+1);
		    	}
	    	}else{
	    			
	    		if((!StringUtils.isEmpty1(minBuyNum) && !StringUtils.isEmpty1(limit_buy_num))){
	    				
	    			if(isHunpi){
	    				if (Integer.parseInt(curBuyNum) > Integer.parseInt(limit_buy_num)) {
		    				curBuyNum = String.valueOf(Integer.parseInt(curBuyNum)-1);
		    			}else{
		    				DialogShow.showMessage(context, "最小购买量为："+limit_buy_num);
		    				
		    			}
	    			}else{
	    				if (Integer.parseInt(curBuyNum) > Integer.parseInt(minBuyNum)) {
		    				curBuyNum = String.valueOf(Integer.parseInt(curBuyNum)-1);
		    			}else{
		    				DialogShow.showMessage(context, "最小购买量为："+minBuyNum);
		    				
		    			}
	    			}
	    			
	    		}else{
	    			if(Integer.parseInt(curBuyNum) > 1){
		    			curBuyNum = String.valueOf(Integer.parseInt(curBuyNum)-1);
		    		}
	    		}
		    	
		    }
	    	updateBuyButState();
		    // Written without editNumNotLin, so the text watcher's maximum clamp still applies to
		    // this value.
		    editNum.setText(curBuyNum);
		    if (mEditHasFocus) {
		    	selectLast(editNum);
			}
	    	
	    	
	    }
	    

		/**
		 * Nothing changes until the required rows are chosen: with one attribute row one must be
		 * set, and with two or more both must be. A null attr skips this gate. Then, with
		 * curBuyNum, min and max all non-empty, a value inside [min, max] enables the button with
		 * c_68a3fb, a value above max disables it with c_e5e5e5, and a value below min disables it
		 * with c_8e8e8e. Example with min 2 and max 10: 1 gives c_8e8e8e, 5 enables, 12 gives
		 * c_e5e5e5. Only buyBut (state 1) or submmit (state 3) is touched.
		 */
		public void updateBuyButState() {
	    	if(!((attr != null) && ((attr.size() == 1 && param1Select == -1) || (attr.size() >= 2 && (param1Select == -1 || param2Select== -1))))){
	    		if (!StringUtils.isEmpty1(curBuyNum) && !StringUtils.isEmpty1(minBuyNum) && !StringUtils.isEmpty1(maxBuyNum)) {
	    			if(Integer.parseInt(curBuyNum)>=Integer.parseInt(minBuyNum)){
	    				if(Integer.parseInt(curBuyNum)<=Integer.parseInt(maxBuyNum)){
	    					if (state == 1) {
				    			buyBut.setClickable(true);
				    			buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
					    	}else if(state == 3){
					    		submmit.setClickable(true);
					    		submmit.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
					    	}
			    	    }else{
			    	    	if (state == 1) {
				    			buyBut.setClickable(false);
				    			buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_e5e5e5));
					    	}else if(state == 3){
					    		submmit.setClickable(false);
					    		submmit.setBackgroundColor(context.getResources().getColor(R.color.c_e5e5e5));
					    	}
			    	    }
	    	   	    }else{
					   if (state == 1) {
		    			buyBut.setClickable(false);
		    			buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_8e8e8e));
			    	   }else if(state == 3){
			    		submmit.setClickable(false);
			    		submmit.setBackgroundColor(context.getResources().getColor(R.color.c_8e8e8e));
			    	   }
				   }
			    }
	    	}
	    }
	    
	    /**
	     * Empty input becomes minBuyNum, or "1" when there is no min, and is written to the field.
	     * When both bounds exist: "0" becomes min, or max if min is larger than max, and is
	     * written with editNumNotLin set so the watcher leaves it alone. A value above max becomes
	     * max. A value below min becomes min unless isHunpi is set, but the result is false either
	     * way. Only a value inside the bounds restyles the buttons and returns true; with a bound
	     * missing it returns true untouched.
	     */
	    public boolean checkEditNum(String num){
	    	boolean buyNumCan = true;
	    	if(StringUtils.isEmpty1(num)){
	    		if(!StringUtils.isEmpty1(minBuyNum)){
	    			curBuyNum = minBuyNum;
	    			num = minBuyNum;
	    		}else{
	    			num = "1";
	    		}
	    		editNum.setText(num);
	    	}
	    	
	    	
	    	curBuyNum = num;
	    	
	    	//检测库存
	    	if (!StringUtils.isEmpty1(maxBuyNum) && !StringUtils.isEmpty1(minBuyNum)) {
		    	if("0".equals(curBuyNum)||StringUtils.isEmpty1(curBuyNum)){
		    		//最大数量小于最小数量
		    		if(Integer.parseInt(minBuyNum) >Integer.parseInt(maxBuyNum)){
		    			curBuyNum = maxBuyNum;
		    			DialogShow.showMessage(context, "最大购买量为："+curBuyNum);
		    		}else{
		    			curBuyNum = minBuyNum;
		    			DialogShow.showMessage(context, "最小起批量为："+curBuyNum);
		    		}
					 editNumNotLin = true;
		    		 editNum.setText(curBuyNum);
		    		buyNumCan = false;
		    	}else{
		    		if((!StringUtils.isEmpty1(maxBuyNum) &&(Integer.parseInt(curBuyNum) >Integer.parseInt(maxBuyNum)))){
			    		curBuyNum = maxBuyNum;
			    		editNum.setText(curBuyNum);
			    		 DialogShow.showMessage(context, "最大购买量为："+maxBuyNum);
			    		 buyNumCan = false;
			    	}
		    		else if((!StringUtils.isEmpty1(minBuyNum) && (Integer.parseInt(curBuyNum) <Integer.parseInt(minBuyNum)))){
			    		if(!isHunpi){
			    			
			    			curBuyNum = minBuyNum;
				    		editNum.setText(curBuyNum);
				    		DialogShow.showMessage(context, "最小购买量为："+curBuyNum);
			    		}
			    		buyNumCan =false;
			    		
			    	}else{
			    		updateBuyButState();
			    		}
		    	}
		    }
	    	return buyNumCan;
	    }


	    /**
	     * Like checkEditNum but without the empty-input step. The max cap applies only while
	     * firstIn is true, and a value within max clears firstIn, so later values are not capped
	     * here. A value that is not zero and not capped restyles the buttons.
	     */
	    public boolean checkEditNum1(String num){
	    	boolean buyNumCan = true;
	    	curBuyNum = num;
	    	//检测库存
	    	if (!StringUtils.isEmpty1(maxBuyNum) && !StringUtils.isEmpty1(minBuyNum)) {
		    	if("0".equals(curBuyNum)||StringUtils.isEmpty1(curBuyNum)){
		    		//最大数量小于最小数量
		    		if(Integer.parseInt(minBuyNum) >Integer.parseInt(maxBuyNum)){
		    			curBuyNum = maxBuyNum;
		    			DialogShow.showMessage(context, "最大购买量为："+curBuyNum);
		    		}else{
		    			curBuyNum = minBuyNum;
		    			DialogShow.showMessage(context, "最小购买量为："+curBuyNum);
		    		}
		    		 editNum.setText(curBuyNum);
		    		buyNumCan = false;
		    	}else{
		    		
		    		  if((!StringUtils.isEmpty1(maxBuyNum) && firstIn) ){
				    		if (Integer.parseInt(curBuyNum) > Integer.parseInt(maxBuyNum)) {
				    			curBuyNum = maxBuyNum;
				    			editNum.setText(curBuyNum);
					    		DialogShow.showMessage(context, "最大购买量为："+maxBuyNum);
					    		buyNumCan = false;
					    		return buyNumCan;
							}else{
								firstIn = false;
							}
				    	}
		    		

		    		updateBuyButState();
		    	}
		    }
	    	return buyNumCan;
	    }
	    
	    
	    /**
	     * This check runs before clickCommit. An id of "-1" counts as no selection: with one
	     * attribute row one must be chosen, with two each missing row is named in its message, and
	     * with more a single general message appears. Empty or "0" quantities set curBuyNum to min
	     * or 1 without touching the field and fail. With both bounds set, a value above max fails
	     * unless isHunpi or butState 1. Otherwise butState 2 checks minBuyNum, and butState 1
	     * checks limit_buy_num for isHunpi and minBuyNum otherwise. Example: butState 2, min 5,
	     * text "3" fails.
	     */
	    public boolean checkEditNumLast(String attr1Id,String attr2Id,String num){
	    	boolean buyNumCan = true;
	    	if(attr != null && attr.size()>0){
	    		if(attr.size() == 1){
	    			if("-1".equals(attr1Id)){
	    				DialogShow.showMessage(context, "请选择 "+attr.get(0).getName()+" 属性！");
	    				return false;
	    			}
	    		}else if(attr.size() == 2){
	    			if("-1".equals(attr1Id)){
	    				DialogShow.showMessage(context, "请选择 "+attr.get(0).getName()+" 属性！");
	    				return false;
	    			}else if("-1".equals(attr2Id)){
	    				DialogShow.showMessage(context, "请选择 "+attr.get(1).getName()+" 属性！");
	    				return false;
	    			}
	    		}else if(attr.size()>2){
	    			if(("-1".equals(attr1Id)||"-1".equals(attr2Id))){
	    				DialogShow.showMessage(context, "请先选择购买属性！");
	    				return false;
	    			}
	    		}
	    	}
	    	
	    	if(StringUtils.isEmpty1(num)||"0".equals(num)){
	    		if(!StringUtils.isEmpty1(minBuyNum)){
	    			curBuyNum = minBuyNum;
	    		}else{
	    			curBuyNum = "1";
	    		}
	    		if (StringUtils.isEmpty1(num)) {
	    			DialogShow.showMessage(context, "购买数不能为空！");
				}else{
					DialogShow.showMessage(context, "购买数必须大于0");
				}
	    		
	    		buyNumCan =false;
	    		return buyNumCan;
	    	}
	    	curBuyNum = num;
	    	//检测库存
	    	if (!StringUtils.isEmpty1(maxBuyNum) && !StringUtils.isEmpty1(minBuyNum)) {
		    	
		    	boolean maxPass = true;
		    	boolean minPass = true;
		    	boolean limitPass = true;
		    	if((!StringUtils.isEmpty1(maxBuyNum) && (Integer.parseInt(curBuyNum) >Integer.parseInt(maxBuyNum)))  && !isHunpi  && !(butState == 1) ){
		    		DialogShow.showMessage(context, "最大购买量为："+maxBuyNum);
		    		maxPass = false;
		    		
		    	}else{
		    		if (butState == 2) {
		    			if(!StringUtils.isEmpty1(minBuyNum)&&(Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum))){
				    		 DialogShow.showMessage(context, "购买不足起批量");
			    			 minPass =false;
				    	}
					}else if(butState == 1){
						if (isHunpi) {
							if (!StringUtils.isEmpty1(limit_buy_num)&&(Integer.parseInt(curBuyNum) < Integer.parseInt(limit_buy_num))) {
					    		 DialogShow.showMessage(context, "最小购买量为："+limit_buy_num);
				    			 limitPass =false;
							}
							
						}else{
							if (!StringUtils.isEmpty1(minBuyNum)&&(Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum))) {
					    		 DialogShow.showMessage(context, "最小购买量为："+minBuyNum);
				    			 minPass =false;
							}
						}
						
					}
		    		
		    	}
		    	buyNumCan = maxPass && minPass && limitPass;
		    }
	    	return buyNumCan;
	    }
	    /**
	     * Returns the raw field text, which may be empty.
	     */
	    public String getBuyNum(){
	    	return   editNum.getText().toString();
	    }
	    /**
	     * Multiplies the unit price by the integer quantity using BigDecimal and returns the
	     * double as a string. Example: showPrice "12.5" and quantity "3" give "37.5"; an empty
	     * quantity gives "0.0".
	     */
	    public String countAllPrice(){
	    	double price = 0;
	    	  String num = getBuyNum();
	    	 double single = 0;
		   	 if (!StringUtils.isEmpty1(showPrice)) {
		   		 single = Double.parseDouble(showPrice);
		  		}
		    if (!StringUtils.isEmpty1(num)) {
		    	price = BigDecimal.valueOf(single).multiply(BigDecimal.valueOf(Integer.parseInt(num))).doubleValue();
			}
		    
		    return String.valueOf(price);
	    }
	    
	    
		public void clearParam2Select() {
			
		}
		
		public void updateGoodsMsg() {
			
			
		}
		
		public void updateEditNum() {
			
			
		}
		public void updateAddNum() {
			
			
		}
		
		public void updateSubNum() {
			
			
		}
	
		/**
		 * Identity "1" shows and stores showPrice as the unit price; any other identity uses
		 * xiaoMaoP. Both paths hide xiaoMaoPrice. The bounds are stored before updateBuyButState,
		 * which reads them. curBuyNum is reset to minBuyNum so that updateBuyNumAndHint writes it.
		 * An empty imgUrl keeps the previous image.
		 */
		public void updateData(String identity,String imgUrl, String showPrice, String xiaoMaoP, String jif, 
				String allP,String isHunpi,int select1,
				int select2,String limit_buy_num,String minBuyNum,String maxBuyN,boolean showHint,boolean firstIn,int showState,String updateParam){

			TConstants.printTag("identity : "+identity+" imgUrl : "+imgUrl+" showPrice : "+showPrice+" xiaoMaoP : "
			+xiaoMaoP+" jif : "+jif+" allP : "+allP+" isHunpi : "+isHunpi+" limit_buy_num : "+limit_buy_num
			+" minBuyNum : "+minBuyNum+" maxBuyN : "+maxBuyN+" showHint : "+showHint+" firstIn ："+firstIn+" showState : "+showState+" updateParam : "+updateParam);
			
			this.firstIn = firstIn;
			this.showState = showState;
			if (!StringUtils.isEmpty1(imgUrl)) {
				Uri uri = Uri.parse(imgUrl);
				 goodsImg.setImageURI(uri);
			}
			
			if ("1".equals(identity)) {
				xiaoMaoPrice.setVisibility(View.GONE);
				price.setText(context.getResources().getString(R.string.groupbuy_detail_price_base,showPrice));
				this.showPrice = showPrice; 
				allPrice.setText(context.getResources().getString(R.string.groupbuy_detail_tongyiprice,allP));
			} else {
				xiaoMaoPrice.setVisibility(View.GONE);
				price.setText(context.getResources().getString(R.string.groupbuy_detail_price_base,xiaoMaoP));
				this.showPrice = xiaoMaoP; 
				allPrice.setText(context.getResources().getString(R.string.groupbuy_detail_tongyiprice,allP));
			}
			
			if ("1".equals(isHunpi)) {
				hpzjIcon.setVisibility(View.VISIBLE);
				this.isHunpi = true;
			} else {
				hpzjIcon.setVisibility(View.GONE);
				this.isHunpi = false;
			}

			this.maxBuyNum = maxBuyN;
			this.limit_buy_num = limit_buy_num;
			this.minBuyNum = minBuyNum;
			curBuyNum = minBuyNum;
			param1Select = select1;
			param2Select = select2;
			updateBuyButState();
			
			// updateParam "1" rebuilds the second row's options and "2" rebuilds the first row's,
			// in both cases only when there are at least two attributes.
			if ("1".equals(updateParam)) {
				if (attr != null && attr.size()>1) {
	    			param2Layout.removeAllViews();
	    			param2Layout.updateData(attr.get(1).getId(), attr.get(1).getValueList());
				}
			} else if("2".equals(updateParam))  {
				if (attr != null && attr.size()>1) {
	    			param1Layout.removeAllViews();
	    			param1Layout.updateData(attr.get(0).getId(), attr.get(0).getValueList());
				}
			}
			
			updateBuyNumAndHint(showHint);
		}


		/**
		 * Writes curBuyNum with editNumNotLin set, so the watcher's max clamp is skipped for this
		 * write. With showHint set, the stock text depends on maxBuyNum: over 100, 11 to 100, or
		 * 10 and under, where the remaining count is shown. Example: max "7" shows the text that
		 * includes 7. If curBuyNum or maxBuyNum is empty, the hint is left as it was.
		 */
		public void updateBuyNumAndHint(boolean showHint) {
			editNumNotLin = true;
			editNum.setText(curBuyNum);
			if (mEditHasFocus) {
				 selectLast(editNum);
			}
			
			if (!StringUtils.isEmpty1(curBuyNum) && !StringUtils.isEmpty1(maxBuyNum)) {
			
				if (showHint) {
					
					if (Integer.parseInt(maxBuyNum) > 100) {
						 noGoodsText.setVisibility(View.VISIBLE);
						 noGoodsText.setText("（库存充足）");
					}else if(Integer.parseInt(maxBuyNum) >10&&Integer.parseInt(maxBuyNum)<=100){
						 noGoodsText.setVisibility(View.VISIBLE);
						 noGoodsText.setText("（库存紧张）");
					}else if(Integer.parseInt(maxBuyNum)<=10){
						 noGoodsText.setVisibility(View.VISIBLE);
						 noGoodsText.setText("（仅剩" + maxBuyNum + "件）");
					}
					
				} else {
					 noGoodsText.setVisibility(View.GONE);
				}
			}
		
		}
	
}
