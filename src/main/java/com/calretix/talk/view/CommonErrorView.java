/*
 * Inflates a no-data/error panel with an icon, two description lines and a button, and reports
 * button presses through an optional SetCallBack. setRefreshFlag turns flags 1002 to 1006 into
 * messages posted to mHandler, which handles them later on the thread that created the view.
 */
package com.calretix.talk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.R;

/**
 * 通用的无数据/错误提示View
 */
public class CommonErrorView extends LinearLayout {

	private View view;
	private ImageView icon;
	private TextView des;
	private TextView des2;
	private Button more;
	
	private static final int ERROR_TYPE_NO_DATA = 10086;//没数据
	private static final int ERROR_TYPE_NO_NET = 10087;//没网络
	private static final int SET_DES = 10088;//描述
	private static final int SET_DES_2 = 10089;//描述2
	private static final int SET_BUTTON = 10090;//按钮

	public CommonErrorView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		// In the layout editor nothing is inflated, so icon, des, des2 and more stay null there.
		if (!isInEditMode()) {
			LayoutInflater li = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.common_view_no_data, this);

			icon = (ImageView) view.findViewById(R.id.view_nodata_icon);
			des = (TextView) view.findViewById(R.id.view_nodata_des);
			des2 = (TextView) view.findViewById(R.id.view_nodata_2);
			more = (Button) view.findViewById(R.id.view_nodata_more);
			more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no callback set, a press on the button is ignored.
					if (CommonErrorView.this.callback != null) {
						CommonErrorView.this.callback.onMoreClick();
					}
				}
			});
		}

	}
	
	private SetCallBack callback = null;

	public void setCallBack(SetCallBack callback) {
		this.callback = callback;
	}

	public SetCallBack getCallBack() {
		return this.callback;
	}
	
	public interface SetCallBack {

		public void onMoreClick();
		
	}

	public void setRefreshFlag(int refreshFlag) {
		
		// Each accepted flag maps to what = flag - 1000, e.g. 1004 becomes 104. Any other value
		// posts nothing.
		if (refreshFlag == 1002) {
			
			Message msg = mHandler.obtainMessage();
			msg.what = 102;
			mHandler.sendMessage(msg);
			
		} else if (refreshFlag == 1003) {
			
			Message msg = mHandler.obtainMessage();
			msg.what = 103;
			mHandler.sendMessage(msg);
			
		} else if (refreshFlag == 1004) {
			
			Message msg = mHandler.obtainMessage();
			msg.what = 104;
			mHandler.sendMessage(msg);
			
		} else if (refreshFlag == 1005) {
			
			Message msg = mHandler.obtainMessage();
			msg.what = 105;
			mHandler.sendMessage(msg);
			
		} else if (refreshFlag == 1006) {
			
			Message msg = mHandler.obtainMessage();
			msg.what = 106;
			mHandler.sendMessage(msg);
			
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_TYPE_NO_DATA:
				
				break;
			case SET_DES:
				
				break;
			case SET_DES_2:
				
				break;
			}
		}
	};
	
}
