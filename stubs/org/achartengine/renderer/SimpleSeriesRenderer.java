// Stand-in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer (served by no
// registry): the colour of one series (one section of a doughnut).
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
