// Stand-in for achartengine's org.achartengine.chart.AbstractChart (served by no registry): what a
// GraphicalView draws.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
