// Stand-in for achartengine's org.achartengine.renderer.DefaultRenderer (served by no registry,
// and the app used a changed copy with setTitle1/setTitle2/setType): how a chart is drawn. The
// stand-in view neither pans, zooms nor draws a legend, so those settings only are kept; title1 is
// the chart's middle text for type 1 (the default), title2 for type 2.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean mPanEnabled = true;
	private boolean mZoomEnabled = true;
	private boolean mShowLabels = true;
	private boolean mShowLegend = true;
	private float mScale = 1;
	private String mTitle1;
	private String mTitle2;
	private int mType = 1;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public void setShowLabels(boolean showLabels) {
		mShowLabels = showLabels;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public float getScale() {
		return mScale;
	}

	public void setTitle1(String title1) {
		mTitle1 = title1;
	}

	public String getTitle1() {
		return mTitle1;
	}

	public void setTitle2(String title2) {
		mTitle2 = title2;
	}

	public String getTitle2() {
		return mTitle2;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public int getLabelsColor() {
		return Color.LTGRAY;
	}

	public float getLabelsTextSize() {
		return 10;
	}
}
