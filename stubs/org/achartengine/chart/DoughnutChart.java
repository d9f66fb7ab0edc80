// Stand-in for achartengine's org.achartengine.chart.DoughnutChart (served by no registry, and the
// app used a changed copy): draws each category of the series as a ring, its values as the ring's
// sections in the colours of the renderer's series renderers (in order), and in the middle the
// renderer's title1 (type 1, the default) or title2 (type 2).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class DoughnutChart extends AbstractChart {
	private final MultipleCategorySeries mDataset;
	private final DefaultRenderer mRenderer;

	public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int renderers = mRenderer.getSeriesRendererCount();
		int categories = mDataset.getCategoriesCount();
		float centerX = x + width / 2f;
		float centerY = y + height / 2f;
		float radius = (float) (Math.min(width, height) * 0.35 * mRenderer.getScale());
		float ringWidth = radius * 0.3f / Math.max(1, categories);
		float outer = radius;
		for (int category = 0; category < categories; category++) {
			double[] values = mDataset.getValues(category);
			String[] titles = mDataset.getTitles(category);
			double total = 0;
			for (double value : values) {
				total += value;
			}
			float middleRadius = outer - ringWidth / 2;
			RectF oval = new RectF(centerX - middleRadius, centerY - middleRadius, centerX + middleRadius, centerY + middleRadius);
			float start = 0;
			for (int i = 0; i < values.length; i++) {
				float sweep = total > 0 ? (float) (values[i] / total * 360) : 0;
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(ringWidth);
				paint.setColor(renderers > 0 ? mRenderer.getSeriesRendererAt(i % renderers).getColor() : Color.GRAY);
				canvas.drawArc(oval, start, sweep, false, paint);
				if (mRenderer.isShowLabels() && i < titles.length) {
					double middle = Math.toRadians(start + sweep / 2);
					drawText(canvas, paint, titles[i], centerX + (float) Math.cos(middle) * (outer + ringWidth),
							centerY + (float) Math.sin(middle) * (outer + ringWidth), mRenderer.getLabelsTextSize(), mRenderer.getLabelsColor());
				}
				start += sweep;
			}
			outer -= ringWidth;
		}
		String title = mRenderer.getType() == 2 ? mRenderer.getTitle2() : mRenderer.getTitle1();
		if (title != null) {
			paint.setTextSize(radius * 0.3f);
			// the middle text, dark so it reads on the screen's light background
			drawText(canvas, paint, title, centerX, centerY - (paint.descent() + paint.ascent()) / 2, radius * 0.3f, Color.DKGRAY);
		}
	}

	private void drawText(Canvas canvas, Paint paint, String text, float x, float y, float size, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, paint);
	}
}
