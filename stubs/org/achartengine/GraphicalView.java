// Stand-in for achartengine's org.achartengine.GraphicalView (served by no registry): a plain view
// that draws its chart; clicks reach the view's OnClickListener.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart mChart;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		mChart.draw(canvas, left, top, width, height, mPaint);
	}
}
