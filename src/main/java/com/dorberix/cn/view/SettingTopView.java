/*
 * Custom title bar that inflates its layout into this LinearLayout, with a back image, a title
 * text, a refresh text and a menu image whose clicks go to an optional SetCallBack. setTitleStr
 * and setRefreshFlag store the new value first and then post a message to a Handler. The view
 * changes only when that message is handled on the thread that created the view. In the layout
 * editor nothing is inflated, and all child views stay null.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;

public class SettingTopView extends LinearLayout {
	private Context cxt;

	private View view;

	private ImageView backImg;

	private TextView titleTxt;

	private ImageView menuImg;
	
	private SetCallBack callback = null;

	private String titleStr="";
	
	/**
	 * Stays -1 until setRefreshFlag is given 1002, 1003 or 1004; any other value leaves it
	 * unchanged.
	 */
	private int refreshFlag=-1;
	
	private TextView refreshTxt;
	
	public SettingTopView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		cxt = ct;
		// isInEditMode is true in the layout preview, where inflation and listeners are skipped,
		// so methods that touch child views must not run there.
		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(ct.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.setting_top_view, this);
			backImg = (ImageView) view.findViewById(R.id.set_top_back_img);
			titleTxt = (TextView) view.findViewById(R.id.setting_top_title);

			backImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback!=null){
						callback.onBackClick();
					}
				}
			});
			
			// Looked up on this view rather than on view; both are this LinearLayout, because
			// inflate with a non-null root returns that root.
			refreshTxt=(TextView) findViewById(R.id.set_refresh_img);
			refreshTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback!=null){
						callback.onRefresh();
					}
				}
			});
			
			menuImg = (ImageView) view.findViewById(R.id.set_top_menu_img);
			menuImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback!=null){
						callback.onMenu(v);
					}
				}
			});
			// Runs last, after titleTxt is bound, because it writes the title attribute into it.
			setCustomAttribute(attrs);
		}
	}
	public void setCallBack(SetCallBack callback){
		this.callback=callback;
	}
	public SetCallBack getCallBack(){
		return this.callback;
	}
	public void showMenu(){
		menuImg.setVisibility(View.VISIBLE);
	}
    /**
     * Handled on the looper of the constructing thread. Message 101 copies titleStr into the
     * title. Messages 102 and 103 show the refresh text with a label only if refreshFlag still
     * matches, and hide it otherwise. Message 104 falls through to default and changes nothing.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 101:
				titleTxt.setText(titleStr);
				break;
			case 102:
				// Example: setRefreshFlag(1003) followed by setRefreshFlag(1002) before the queue
				// drains leaves refreshFlag at 1002. Message 103 then hides the text, and message
				// 102 shows it with the 刷新 label.
				if(refreshFlag==1002){
					refreshTxt.setText("刷新");
					refreshTxt.setVisibility(View.VISIBLE);
				}else{
					refreshTxt.setVisibility(View.INVISIBLE);
				}

				break;
			case 103:
				if(refreshFlag==1003){
					refreshTxt.setText("兴趣");
					refreshTxt.setVisibility(View.VISIBLE);
				}else{
					refreshTxt.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
    	}
    };
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
    /**
     * Receives the three click events; none are delivered while no callback is set.
     */
    public static interface SetCallBack{
    	public void onBackClick();
    	public void onMenu(View view);
    	public void onRefresh();
    }
	public String getTitleStr() {
		return titleStr;
	}
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
		// The field is stored before posting, so if several calls are made quickly, each posts 101
		// and every one of them shows the last title.
		Message msg=mHandler.obtainMessage();
		msg.what=101;
		mHandler.sendMessage(msg);
	}
	public int getRefreshFlag() {
		return refreshFlag;
	}
	/**
	 * 1002刷新
	 * 1003兴趣
	 * @param refreshFlag
	 */
	public void setRefreshFlag(int refreshFlag) {
		if(refreshFlag==1002){
			this.refreshFlag=refreshFlag;
			Message msg=mHandler.obtainMessage();
			msg.what=102;
			mHandler.sendMessage(msg);
		}else if(refreshFlag==1003){
			this.refreshFlag=refreshFlag;
			Message msg2=mHandler.obtainMessage();
			msg2.what=103;
			mHandler.sendMessage(msg2);
		}else if(refreshFlag==1004){
			this.refreshFlag=refreshFlag;
			Message msg3=mHandler.obtainMessage();
			msg3.what=104;
			mHandler.sendMessage(msg3);
		}
	}
    /**
     * Applies the title given in the layout attributes.
     * @param attrs
     */
    private void setCustomAttribute(AttributeSet attrs){   
    	// Index 0 of the settingtopview styleable is read as the title and applied only when it is
    	// present; the TypedArray is recycled afterwards either way.
    	TypedArray a = cxt.obtainStyledAttributes(attrs, R.styleable.settingtopview);   
        String title = a.getString(0);   
            if(title != null){        	
            	titleTxt.setText(title);
            }        	
            a.recycle();

    }   
}
