/*
 * Smaller title bar variant that inflates its own layout and binds only a back image and a title
 * text. Back clicks go to an optional SetCallBack. setTitleStr stores the title and posts a
 * Handler message that writes it into the title text on the creating thread.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;

public class SettingTopView01 extends LinearLayout {

	private View view;

	private ImageView backImg;

	private TextView titleTxt;


	private SetCallBack callback = null;

	private String titleStr="";
	
	private TextView refreshTxt;
	private Context cxt;
	public SettingTopView01(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		cxt=ct;
		// In the layout preview nothing is inflated and titleTxt stays null, so setTitleStr must
		// not be used there.
		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(ct.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.setting_top_view_01, this);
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
		}
	}
	public void setCallBack(SetCallBack callback){
		this.callback=callback;
	}
	public SetCallBack getCallBack(){
		return this.callback;
	}

    /**
     * Bound to the looper of the thread that built the view; only message 101, which copies the
     * current titleStr into the title, has any effect.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 101:
				titleTxt.setText(titleStr);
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
    public static interface SetCallBack{
    	public void onBackClick();
    	public void onRefresh();
    }
	public String getTitleStr() {
		return titleStr;
	}
	public void setTitleStr(String titleStr) {
		// The field is set before the message is posted, so the handler always shows the most
		// recent title, even after several quick calls.
		this.titleStr = titleStr;
		Message msg=mHandler.obtainMessage();
		msg.what=101;
		mHandler.sendMessage(msg);
	}
}
