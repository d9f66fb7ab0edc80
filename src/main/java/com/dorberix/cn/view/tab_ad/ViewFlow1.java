/*
 * Adds timed paging to ViewFlow: flowTask calls showNext and posts itself again on the main looper
 * every timeSpan ms while autoFlow is set. A finger down removes the pending turn and lifting it
 * restarts the full delay, so a page does not turn under the finger. Scroll and switch events also
 * reach a FlowIndicator1, and a tap calls the ClickCancelListener.
 */
package com.dorberix.cn.view.tab_ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The banner flow that turns its pages by itself every timeSpan milliseconds (paused while the
 * finger is on it), with a CircleFlowIndicator1 under it. A tap without dragging calls the
 * ClickCancelListener (e.g. closes the picture preview).
 */
public class ViewFlow1 extends ViewFlow {

	/** 翻页完成的回调 */
	public interface ViewSwitchListener extends ViewFlow.ViewSwitchListener {
	}

	/** 点击页面的回调 */
	public interface ClickCancelListener {
		void clickCancel();
	}

	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private FlowIndicator1 mIndicator1;
	private ClickCancelListener clickCancelListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable flowTask = new Runnable() {
		@Override
		public void run() {
			if (autoFlow) {
				showNext();
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow1(Context context) {
		super(context);
	}

	public ViewFlow1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 实际的图片张数, 指示器按它画点 */
	public void setmSideBuffer(int sideBuffer) {
		// Read by getViewsCount; 0 keeps the adapter count.
		this.mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(FlowIndicator1 flowIndicator) {
		mIndicator1 = flowIndicator;
		mIndicator1.setViewFlow(this);
	}

	/** 自动翻页的间隔(毫秒) */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setClickCancelListener(ClickCancelListener listener) {
		this.clickCancelListener = listener;
	}

	/** 开始自动翻页 */
	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps a single pending run when the timer is started twice.
		handler.removeCallbacks(flowTask);
		handler.postDelayed(flowTask, timeSpan);
	}

	/** 停止自动翻页 */
	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flowTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The turn is held off for as long as the finger stays down.
				handler.removeCallbacks(flowTask);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Restarts only if auto paging was started; the delay counts from the moment the
				// finger lifts.
				if (autoFlow) {
					handler.removeCallbacks(flowTask);
					handler.postDelayed(flowTask, timeSpan);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onTapped() {
		if (clickCancelListener != null) {
			clickCancelListener.clickCancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending turns are dropped when the view leaves the window; autoFlow stays set, so a
		// later touch or startAutoFlowTimer posts the task again.
		handler.removeCallbacks(flowTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFlowScrolled(int h, int v, int oldh, int oldv) {
		super.onFlowScrolled(h, v, oldh, oldv);
		if (mIndicator1 != null) {
			mIndicator1.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onFlowSwitched(View view, int position) {
		super.onFlowSwitched(view, position);
		if (mIndicator1 != null) {
			mIndicator1.onSwitched(view, position);
		}
	}
}
