/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout that scrolls, and
 * draws an indicator, a full-width underline and dividers over them. setViewPager must come first.
 * It installs PageListener on the pager, and PageListener then records the current position and
 * paging fraction, scrolls the strip to keep that tab in view, redraws, and forwards each callback
 * to the listener given to setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs from
 * the adapter. The colour setters only redraw, while the text and size setters restyle the
 * existing tabs.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles above a ViewPager (titles from the adapter's page titles) with a line under
 * the selected tab that follows the paging. Tapping a title opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; child i is the tab for page i, which is what
	 * getChildAt(position) relies on throughout.
	 */
	protected final LinearLayout tabsContainer;
	protected ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	/**
	 * Set by notifyDataSetChanged and 0 before it, so onDraw and scrollToChild return early until
	 * the tabs exist.
	 */
	protected int tabCount;
	protected int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page, as reported by
	 * onPageScrolled; onPageSelected resets it to 0.
	 */
	private float currentPositionOffset = 0f;

	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	/**
	 * Pixel sizes, filled in by the constructor from dp values.
	 */
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * 0 lets each tab wrap its text; a positive value gives every tab that fixed width in pixels.
	 */
	private int itemWid = 0;
	private int tabTextSize = 12;
	private int tabTextColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the container to the strip's width when the tabs are narrower.
		// The strip must also opt in to drawing, because a ViewGroup skips onDraw otherwise and
		// the indicator would never appear.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// Truncates to whole pixels; for example, at density 2.0, dp(3) gives 6.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// ViewPager keeps only one listener set this way, so this replaces any earlier one; other
		// code has to listen through this strip's setOnPageChangeListener to keep receiving page
		// events.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Call again after the adapter's count or titles change; a null page title becomes an empty
	 * tab.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		updateTabStyles();
		currentPosition = pager.getCurrentItem();
		// Tab positions and widths are 0 until layout has run, so the initial scroll waits for the
		// next global layout; the listener removes itself, so it runs once per call.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, position);
	}

	/**
	 * Builds new layout params on every call and applies the current padding to each tab; only
	 * TextView children get the text size and colour.
	 */
	protected void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			LinearLayout.LayoutParams lp = itemWid > 0
					? new LinearLayout.LayoutParams(itemWid, LayoutParams.MATCH_PARENT)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			v.setPadding(tabPadding, 0, tabPadding, 0);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
				tab.setTextColor(tabTextColor);
			}
		}
	}

	/**
	 * Centres the tab, plus a pixel offset, in the strip. Example: tab left 300, tab width 100,
	 * strip width 400, offset 0 gives 300 − (200 − 50) = 150. HorizontalScrollView.scrollTo clamps
	 * the result to the scrollable range.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest is not centred, so it stays flush with the left edge.
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 2 - tabsContainer.getChildAt(position).getWidth() / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor or before any tabs exist.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// While paging, both ends slide linearly toward the next tab. Example: offset 0.25,
		// current tab 0–100, next tab 100–250 gives a line from 25 to 137.5.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The underline spans the container's full width, including tabs scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// One divider after each tab except the last, inset by dividerPadding at the top and
		// bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Converts the paging fraction to pixels of tab width, so the strip scrolls
				// smoothly along with the finger.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once paging settles, snaps the strip to the pager's current item with no leftover
			// offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The offset is cleared so the indicator sits wholly under the selected tab until the
			// next onPageScrolled.
			currentPosition = position;
			currentPositionOffset = 0f;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * The colour setters only redraw; the text, width and padding setters below rewrite every tab
	 * through updateTabStyles.
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** 标题文字大小(sp) */
	public void setTextSize(int textSizeSp) {
		this.tabTextSize = textSizeSp;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	/** 每个标题的宽度(px), 0 为按文字宽度 */
	public void setItemWid(int itemWid) {
		this.itemWid = itemWid;
		updateTabStyles();
	}

	/** 标题左右的内边距(px) */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}
}
