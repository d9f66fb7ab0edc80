/*
 * A list footer that switches between a hint text and a looping frame-animation spinner. It can be
 * collapsed, or given a bottom margin that follows a pull gesture. initView runs from both
 * constructors and must come first, because every other method reads mContentView, mProgressBar or
 * mHintView.
 */
package com.calretix.talk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.R;

public class XListViewFooter1 extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context mContext;

	private View mContentView;
	private ImageView mProgressBar;
	private TextView mHintView;
	private AnimationDrawable animationDrawable = null;

	public XListViewFooter1(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Negative heights are clamped: -30 becomes a margin of 0, while 40 is applied as is.
	 */
	public void setBottomMargin(int height) {
		int boHeight = height;
		if (boHeight < 0) {
			boHeight = 0;
		}

		LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		lp.bottomMargin = boHeight;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	/**
	 * loading status
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	/**
	 * hide footer
	 */
	public void hide() {
		// Collapses the content to zero height but keeps it in the layout; show restores
		// WRAP_CONTENT.
		LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.xlistview_footer2, null);
		addView(moreView);
		// LayoutParams here is LinearLayout.LayoutParams, which matches this class, the parent
		// that moreView was just added to.
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content2);
		mProgressBar = (ImageView) moreView
				.findViewById(R.id.xlistview_footer_progressbar2);
		mHintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview2);
		mProgressBar.setImageResource(R.drawable.pro);
		// The cast needs R.drawable.pro to be an AnimationDrawable. setOneShot(false) makes it
		// loop until stop is called.
		animationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
		animationDrawable.setOneShot(false);
	}

	// 根据数据状态让控件做出相应的变化
	public void setState(int state) {
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.GONE);
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		if (state == STATE_READY) {
			mHintView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.INVISIBLE);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			mHintView.setVisibility(View.INVISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
		}
	}
}
