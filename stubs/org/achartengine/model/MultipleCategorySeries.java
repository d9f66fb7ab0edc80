// Stand-in for achartengine's org.achartengine.model.MultipleCategorySeries (served by no
// registry): categories, each a list of titled values (one ring of a doughnut chart).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<String[]> mTitles = new ArrayList<String[]>();
	private final List<double[]> mValues = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		mTitle = title;
	}

	/** Adds a category named by its number. */
	public void add(String[] titles, double[] values) {
		add(mCategories.size() + "", titles, values);
	}

	public void add(String category, String[] titles, double[] values) {
		mCategories.add(category);
		mTitles.add(titles);
		mValues.add(values);
	}

	public int getCategoriesCount() {
		return mCategories.size();
	}

	public String[] getTitles(int index) {
		return mTitles.get(index);
	}

	public double[] getValues(int index) {
		return mValues.get(index);
	}
}
