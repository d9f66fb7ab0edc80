/*
 * Keeps a window of adapter rows around currentItem in an off-screen LinearLayout and draws it
 * shifted so the current row sits at the view's centre, moved by scrollingOffset pixels. doScroll
 * is the single place where pixel motion becomes item changes: drags call it directly, while
 * flings, animated jumps and the final settle run a Scroller that a main-thread Handler steps one
 * message at a time. A MESSAGE_SCROLL run ends in justify, which animates the leftover offset away
 * under MESSAGE_JUSTIFY and then calls finishScrolling. Touch handling, the Handler and drawing
 * all share currentItem, scrollingOffset, firstItem and the cached itemHeight.
 */
package com.dorberix.cn.view.wheel1;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dorberix.cn.view.wheel1.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: the items come from a WheelViewAdapter, the middle one is the current
 * item. Dragging or flinging turns the wheel, which then settles on an item. Listeners are told
 * when the current item changes, when scrolling starts and ends, and when an item is tapped.
 */
public class WheelView extends View {

	/**
	 * Rows the wheel is sized for when its height is not EXACTLY; onMeasure multiplies it by the
	 * row height.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Duration in ms for justify and for animated setCurrentItem calls.
	 */
	private static final int SCROLLING_DURATION = 400;
	/**
	 * Pixel threshold: a drag must exceed it before scrolling starts, a Scroller within it of its
	 * target is stopped, and justify adds it to a whole-item correction.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * The message code decides what follows a finished Scroller run: MESSAGE_SCROLL goes on to
	 * justify, MESSAGE_JUSTIFY ends in finishScrolling.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	/**
	 * Gradient stops for the edge shadows, listed from the edge inward.
	 */
	private static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached row height in pixels; 0 means unknown, and getItemHeight then measures again.
	 */
	private int itemHeight = 0;
	private boolean drawShadows = true;
	private boolean isCyclic = false;

	private WheelViewAdapter viewAdapter;
	/**
	 * Null means the rows must be rebuilt; onLayout and onDraw rebuild it on demand.
	 */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the layout's top row, currentItem - (visibleItems / 2 + 1) at build time;
	 * onDraw compares it with currentItem to spot a stale window.
	 */
	private int firstItem;

	/**
	 * Pixel shift of the drawn rows from the centred position; positive moves rows down, toward
	 * lower indices. finishScrolling resets it to 0.
	 */
	private int scrollingOffset;
	/**
	 * True from startScrolling to finishScrolling; ACTION_UP also reads it to tell a tap from a
	 * drag.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Scroller Y at the previous animation step. Each Scroller run starts at 0, so this is reset
	 * before every run.
	 */
	private int lastScrollY;
	private float lastTouchedY;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private final Paint centerPaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		// Cubic ease-out: fast at first, slow near the end, e.g. t = 0.5 gives 1 - 0.125 = 0.875
		// of the distance.
		scroller = new Scroller(context, new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				t -= 1.0f;
				return t * t * t + 1.0f;
			}
		});
		centerPaint.setColor(0x33888888);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Moves the observer from the old adapter to the new one so only the new adapter's changes
	 * trigger a rebuild. currentItem and itemHeight are reset so the new rows are measured;
	 * changing listeners are not told.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		itemHeight = 0;
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项; animated 为 true 时转动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Nothing happens for a missing or empty adapter.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		// Out-of-range indices wrap on a cyclic wheel, e.g. with 10 items -3 becomes 7 and 23
		// becomes 3; a non-cyclic wheel ignores them.
		if (index < 0 || index >= itemCount) {
			if (isCyclic) {
				while (index < 0) {
					index += itemCount;
				}
				index %= itemCount;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			if (animated) {
				// Animated: currentItem changes step by step inside doScroll as the offset passes
				// whole items, so changing listeners may hear several changes.
				int itemsToScroll = index - currentItem;
				scroll(itemsToScroll, SCROLLING_DURATION);
			} else {
				// Immediate: the offset is dropped, listeners hear one change, and onDraw rebuilds
				// the rows because firstItem no longer matches.
				scrollingOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public boolean drawShadows() {
		return drawShadows;
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	/**
	 * Dropping itemsLayout makes onLayout or onDraw rebuild every row from the adapter.
	 */
	public void invalidateWheel() {
		itemsLayout = null;
		requestLayout();
		invalidate();
	}

	/**
	 * Tries the cache, then the first row's measured height, then the view height split evenly,
	 * e.g. 350 px over 5 items gives 70. Only a positive measured height is cached.
	 */
	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			if (itemHeight > 0) {
				return itemHeight;
			}
		}
		return getHeight() / Math.max(1, visibleItems);
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
	}

	/**
	 * Indices that fail isValidItemIndex, such as rows before the first item on a non-cyclic
	 * wheel, get a filler view; valid ones wrap into range, e.g. -1 with 12 items becomes 11.
	 */
	private View getItemView(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return null;
		}
		int count = viewAdapter.getItemsCount();
		if (!isValidItemIndex(index)) {
			return viewAdapter.getEmptyItem(null, itemsLayout);
		}
		while (index < 0) {
			index = count + index;
		}
		index %= count;
		return viewAdapter.getItem(index, null, itemsLayout);
	}

	/**
	 * 按当前项重建显示的各行
	 */
	private void buildViewForMeasuring() {
		// A new layout is built every time, holding 2 * (visibleItems / 2 + 1) + 1 rows, e.g.
		// items 1 to 7 when currentItem is 4 and visibleItems is 5.
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = getItemView(i);
			// A blank View replaces a null row, so the row count that onDraw's position maths
			// relies on stays the same.
			if (view == null) {
				view = new View(getContext());
			}
			// A view that the adapter hands back again is still attached to the previous layout,
			// and addView throws for a view that already has a parent.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The first measure finds the rows' natural width; after clamping it to the spec they are
		// measured again at that exact width.
		buildViewForMeasuring();
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The cache is cleared so the freshly built first row sets the height, e.g. a 48 px
			// row with 5 visible gives 240 px, then capped under AT_MOST.
			itemHeight = 0;
			height = Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// invalidateWheel may have dropped the layout between measure and layout.
		if (itemsLayout == null) {
			buildViewForMeasuring();
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// Rows are laid out at the top; onDraw moves them into place with a canvas translation.
		itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Rebuilds when currentItem has moved since the last build, so the window of rows follows
		// it.
		if (itemsLayout == null || firstItem != currentItem - (visibleItems / 2 + 1)) {
			buildViewForMeasuring();
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		}
		int h = getItemHeight();
		int center = getHeight() / 2;
		// 当前项在 itemsLayout 中排在第 (visibleItems / 2 + 1) 行
		int top = center - h / 2 - (currentItem - firstItem) * h + scrollingOffset;
		canvas.save();
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();

		canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, centerPaint);
		if (drawShadows) {
			if (topShadow == null) {
				topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
				bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
			}
			// Each shadow covers one and a half rows at its edge.
			int height = (int) (1.5 * h);
			topShadow.setBounds(0, 0, getWidth(), height);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when they are ignored.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or settle, so the finger takes over at the current
				// offset.
				lastTouchedY = event.getY();
				scroller.forceFinished(true);
				clearMessages();
				break;
			case MotionEvent.ACTION_MOVE:
				// Keeps a scrolling parent from taking over the gesture once the finger moves.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// lastTouchedY only advances once scrolling has started, so small moves add up
				// until they pass MIN_DELTA_FOR_SCROLLING.
				int distance = (int) (event.getY() - lastTouchedY);
				if (!isScrollingPerformed && Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
					startScrolling();
				}
				if (isScrollingPerformed) {
					doScroll(distance);
					lastTouchedY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap picks a row by its distance from the centre, rounded by half a row: with h
				// 70, a tap 100 px below gives (100 + 35) / 70 = 1, the next item, while 20 px
				// gives 0 and fires nothing.
				if (!isScrollingPerformed) {
					int distanceY = (int) event.getY() - getHeight() / 2;
					int h = getItemHeight();
					if (distanceY > 0) {
						distanceY += h / 2;
					} else {
						distanceY -= h / 2;
					}
					int items = distanceY / Math.max(1, h);
					if (items != 0 && isValidItemIndex(currentItem + items)) {
						notifyClickListenersAboutClick(currentItem + items);
					}
				}
				break;
			default:
				break;
		}
		// The detector returns true for an ACTION_UP it handled as a fling; that run then settles
		// through MESSAGE_SCROLL, and other releases settle here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings start at Y 0 with the velocity negated, so a downward fling lowers Y and the
			// positive deltas move the rows down. The bounds are effectively unlimited; doScroll
			// clamps non-cyclic wheels.
			lastScrollY = 0;
			final int maxY = 0x7FFFFFFF;
			final int minY = -maxY;
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/**
	 * Whole rows in the offset become item changes: count = offset / h (truncated), pos =
	 * currentItem - count, and a remainder over half a row moves one item further. With h 70 and
	 * currentItem 5, an offset of 100 gives item 4 and offset 30, while 120 gives item 3 and
	 * offset -20. A non-cyclic wheel clamps pos to the first or last item.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % h;
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		// setCurrentItem(pos, false) zeroes scrollingOffset, so the offset is saved and then
		// reduced by the rows consumed.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		// Limits a positive offset to under twice the view height, e.g. with height 350 an offset
		// of 800 becomes 450.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/**
	 * Each message advances the Scroller, applies the Y change as a doScroll delta and posts the
	 * same code again until the Scroller finishes.
	 */
	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Ends the run once it is within the threshold of its target.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * Clearing first keeps only one message chain running.
	 */
	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/** 转到最近的一项 */
	private void justify() {
		// Sets up a Scroller run of offset pixels, which the handler applies as -offset, bringing
		// the offset back toward 0. Past half a row it aims at the next row instead: with h 70, an
		// offset of 50 becomes -21, the handler adds 21 to reach 71, and doScroll moves one item
		// on, leaving 1.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int h = getItemHeight();
		boolean needToIncrease = offset > 0 ? currentItem < viewAdapter.getItemsCount() : currentItem > 0;
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) h / 2) {
			if (offset < 0) {
				offset += h + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= h + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// An offset of at most one pixel counts as settled.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * Listeners are told only if a scroll was started; a tap also passes through here via justify.
	 */
	private void finishScrolling() {
		if (isScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			isScrollingPerformed = false;
		}
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * 转动 itemsToScroll 项
	 */
	public void scroll(int itemsToScroll, int time) {
		// Subtracts the current offset, e.g. 2 items at h 70 with offset 10 gives 130 px. The
		// handler applies that as -130, and a negative offset moves toward higher indices.
		int distance = itemsToScroll * getItemHeight() - scrollingOffset;
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}
}
