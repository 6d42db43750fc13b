// Replacement for AChartEngine's XYSeries: keeps the points; only the members this app calls. Not the original library.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private List<Double> xs = new ArrayList<Double>();
	private List<Double> ys = new ArrayList<Double>();
	private double minY = Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		xs.add(x);
		ys.add(y);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}

	public int getItemCount() {
		return xs.size();
	}

	public double getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}

	/** The smallest y (Double.MAX_VALUE while empty). */
	public double getMinY() {
		return minY;
	}

	/** The largest y (-Double.MAX_VALUE while empty). */
	public double getMaxY() {
		return maxY;
	}
}
