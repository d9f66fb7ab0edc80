/*
 * Inflates a title bar with a back arrow, a title, a right text button and an optional right menu
 * image. Taps on these are forwarded to SetCallBack's onBackClick, onRefresh and onMenu. The title
 * and right-hand text can come from settingtopview XML attributes at construction. Later changes
 * go through setTitleStr and setRefreshFlag, which store the new value in a field and post a
 * message to MyHandler. The handler reads the field when it runs, so the value current at that
 * moment is what gets drawn.
 */
package com.calretix.talk.view;

import android.annotation.SuppressLint;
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

import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.utils.StringUtils;

/**
 * 公用的顶部title，有返回箭头
 */
public class CommonSettingTopView extends LinearLayout {

	private Context cxt;
	private TextView titleTxt;
	private View view;
	private View backImg;
	private KLMEduSohoIconButton rightButton;
	private View menuImgLayout;
	private ImageView menuImg;
	private SetCallBack callback = null;

	public CommonSettingTopView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		cxt = ct;
		// In the layout editor nothing is inflated, and every view field stays null.
		if (!isInEditMode()) {
			LayoutInflater li = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.common_setting_top_view, this);
			backImg = view.findViewById(R.id.top_back_arrow);
			titleTxt = (TextView) view.findViewById(R.id.setting_top_title);
			backImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonSettingTopView.this.callback != null) {
						CommonSettingTopView.this.callback.onBackClick();
					}
				}
			});
			rightButton = (KLMEduSohoIconButton) view.findViewById(R.id.top_right_text);
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonSettingTopView.this.callback != null) {
						CommonSettingTopView.this.callback.onRefresh();
					}
				}
			});

			menuImgLayout = view.findViewById(R.id.right_image_layout);
			// The menu listener is attached only when the inflated layout contains
			// right_image_layout.
			if (menuImgLayout != null) {
				menuImgLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonSettingTopView.this.callback != null) {
							CommonSettingTopView.this.callback.onMenu(v);
						}
					}
				});
			}
			menuImg = (ImageView) view.findViewById(R.id.right_image);
			// This must run after titleTxt and rightButton are found, because it writes attribute
			// text into them.
			setCustomAttribute(attrs);
		}

	}

	public void setCallBack(SetCallBack callback) {
		this.callback = callback;
	}

	public SetCallBack getCallBack() {
		return this.callback;
	}

	/**
	 * Makes the menu area visible without changing its image or listener.
	 */
	public void showMenu() {
		menuImgLayout.setVisibility(VISIBLE);
	}

	public interface SetCallBack {

		public void onBackClick();

		public void onRefresh();

		public void onMenu(View view);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public String getTitleStr() {
		return titleStr;
	}

	private String titleStr = "";

	/**
	 * The text drawn is whatever titleStr holds when the message is handled, so two quick calls
	 * draw only the second value.
	 */
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;

		Message msg = mHandler.obtainMessage();
		msg.what = MyHandler.TITLE_OK;
		mHandler.sendMessage(msg);

	}

	private int refreshFlag = -1;

	public int getRefreshFlag() {
		return refreshFlag;
	}

	/**
	 * Only 1002 to 1007 are accepted. Any other value posts nothing and leaves refreshFlag
	 * unchanged, starting from -1. When this is called on the view's thread, the message runs
	 * after this method returns, so the handler already sees the new flag.
	 */
	public void setRefreshFlag(int refreshFlag) {
		if (refreshFlag == 1002) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK1;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;
		} else if (refreshFlag == 1003) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK2;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;

		} else if (refreshFlag == 1004) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK4;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;

		} else if (refreshFlag == 1005) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK5;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;

		} else if (refreshFlag == 1006) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK6;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;

		} else if (refreshFlag == 1007) {

			Message msg = mHandler.obtainMessage();
			msg.what = MyHandler.REFRESH_OK7;
			mHandler.sendMessage(msg);

			this.refreshFlag = refreshFlag;

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new MyHandler();

	private class MyHandler extends Handler {

		private static final int TITLE_OK = 101;// title
		private static final int REFRESH_OK1 = 102;// 刷新
		private static final int REFRESH_OK2 = 103;// 兴趣
		private static final int REFRESH_OK4 = 104;
		private static final int REFRESH_OK5 = 105;// 发布
		private static final int REFRESH_OK6 = 106;// 搜索图标
		private static final int REFRESH_OK7 = 107;// 菜单图标

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TITLE_OK:
				titleTxt.setText(titleStr);
				break;

			// Each case acts only if refreshFlag still equals its matching flag. Example:
			// setRefreshFlag(1002) then setRefreshFlag(1003) before either message runs. Message
			// 102 finds 1003 and makes rightButton invisible, then 103 sets the text 兴趣 and shows
			// it.
			case REFRESH_OK1:
				if (refreshFlag == 1002) {
					rightButton.setText("刷新");
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.INVISIBLE);
				}
				break;
			case REFRESH_OK2:
				if (refreshFlag == 1003) {
					rightButton.setText("兴趣");
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.INVISIBLE);
				}
				break;
			case REFRESH_OK4:
				break;
			// Cases 105 to 107 never hide anything when the flag has moved on, and case 104
			// changes nothing.
			case REFRESH_OK5:
				if (refreshFlag == 1005) {
					rightButton.setText("发布");
					rightButton.setTextColor(getResources().getColor(R.color.title_text_color));
					rightButton.setVisibility(View.VISIBLE);
				}
				break;
			case REFRESH_OK6:
				if (refreshFlag == 1006) {
					menuImg.setImageResource(R.drawable.search_but);
					menuImg.setVisibility(View.VISIBLE);
				}
				break;
			case REFRESH_OK7:
				if (refreshFlag == 1007) {
					menuImg.setImageResource(R.drawable.common_groupbuy_menu_icon1);
					menuImg.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * If the title attribute is absent, the layout's title text stays. A null or empty right text
	 * leaves rightButton's text as it is. recycle returns the TypedArray for reuse, so it must
	 * come after both reads.
	 */
	private void setCustomAttribute(AttributeSet attrs){
		//读取自定义属性
		TypedArray ta=cxt.obtainStyledAttributes(attrs, R.styleable.settingtopview);

		String title=ta.getString(R.styleable.settingtopview_top_title);
		String rightOperateTitle=ta.getString(R.styleable.settingtopview_right_operate_text);

			if(title!=null)
				titleTxt.setText(title);

			if(!StringUtils.isEmpty(rightOperateTitle))
				rightButton.setText(rightOperateTitle);

        ta.recycle();
	}

	/**
	 * Replaces the constructor's listener on menuImgLayout, so callback.onMenu is no longer called
	 * for taps there. It also makes the area visible.
	 */
	public void  setMenuClick(int resid,OnClickListener onClickListener){
		menuImgLayout.setVisibility(VISIBLE);
		menuImg.setImageResource(resid);
		menuImgLayout.setOnClickListener(onClickListener);
	}



}
