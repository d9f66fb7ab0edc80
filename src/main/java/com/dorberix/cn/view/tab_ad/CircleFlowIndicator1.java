/*
 * Draws a centred row of dots for a ViewFlow1: onDraw asks the flow for its page count, places
 * equal circles with gaps between them, and fills the dot at the position last reported through
 * onSwitched; scroll progress is not drawn.
 */
package com.dorberix.cn.view.tab_ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots under a ViewFlow1: one dot per picture, the dot of the shown picture filled.
 */
public class CircleFlowIndicator1 extends View implements FlowIndicator1 {

	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 3 dp in pixels; the gap between dots is twice this.
	 */
	private float radius;
	private float spacing;
	private ViewFlow1 viewFlow;
	private int currentPosition = 0;

	public CircleFlowIndicator1(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		spacing = radius * 2;
		paintInactive.setStyle(Paint.Style.FILL);
		paintInactive.setColor(0x88FFFFFF);
		paintActive.setStyle(Paint.Style.FILL);
		paintActive.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow1 view) {
		this.viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a flow, or with a count of 0, nothing is drawn.
		int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
		if (count <= 0) {
			return;
		}
		// Width of the whole row: with radius 6 px, gap 12 px and 4 dots, 4*12 + 3*12 = 84 px.
		float total = count * radius * 2 + (count - 1) * spacing;
		// Centre of the first dot: in a 300 px wide view, (300-84)/2 + 6 = 114 px.
		float left = (getWidth() - total) / 2f + radius;
		float cy = getHeight() / 2f;
		// The modulo maps an adapter position beyond the page count onto a dot: with 3 pages,
		// position 4 lights dot 1.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			float cx = left + i * (radius * 2 + spacing);
			canvas.drawCircle(cx, cy, radius, i == active ? paintActive : paintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Unless the height is exact, the view is one dot tall plus vertical padding and one extra
		// pixel.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(width, height);
	}
}
