/*
 * Custom action bar that inflates a back button and a title, forwards back clicks to a registered
 * SetCallBack, and changes the title through a Handler message. setTitleStr stores the text first,
 * then posts SET_TITLE, so the handler reads whatever titleStr holds when the message runs.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;

public class ActionBarCustomView extends LinearLayout
{
	private SetCallBack callback = null;
	private Context cxt;
	private View view;
	private View backImg;
	private TextView titleTxt;
	private String titleStr = "";

	public ActionBarCustomView(Context ct, AttributeSet attrs)
	{
		super(ct, attrs);
		this.cxt = ct;
		// Layout inflation is skipped in the layout editor, so backImg and titleTxt stay null
		// there.
		if (!isInEditMode())
		{
			view = ((LayoutInflater) ct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.actionbar_custom_view, this);
			backImg = view.findViewById(R.id.set_top_back_img);
			titleTxt = (TextView) view.findViewById(R.id.setting_top_title);
			backImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A click before setCallBack is called is ignored.
					if (callback != null)
					{
						callback.onBackClick();
					}
				}
			});
			
		}
	}

	public void setCallBack(SetCallBack callback)
	{
		this.callback = callback;
	}

	public SetCallBack getCallBack()
	{

		return callback;
	}

	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	public String getTitleStr()
	{
		return titleStr;
	}

	public void setTitleStr(String titleStr)
	{
		this.titleStr = titleStr;
		Message msg = mHandler.obtainMessage();
		msg.what = SET_TITLE;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the view, and title text is
	 * set on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SET_TITLE:
					titleTxt.setText(titleStr);
					break;

			}
		}
	};
	/**
	 * A constant expression, so it can serve as a case label in the handler above although it is
	 * declared after it.
	 */
	private final int SET_TITLE = 101;

	public interface SetCallBack
	{
		public void onBackClick();

		public void onRefresh();
	}
}
