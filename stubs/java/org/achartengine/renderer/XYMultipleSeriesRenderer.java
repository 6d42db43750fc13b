// Replacement for AChartEngine's XYMultipleSeriesRenderer: accepts the setters this app calls, keeps axes and series renderers. Not the original library.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.graphics.Paint;

public class XYMultipleSeriesRenderer {

	private List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private double xAxisMin = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int backgroundColor = Color.BLACK;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}


	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	// The settings below are accepted and not used by this stand-in.

	public void addXTextLabel(double x, String text) {
	}

	public void setMargins(int[] margins) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setChartTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setPointSize(float size) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setXLabelsPadding(float padding) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabels(int yLabels) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setYLabelsVerticalPadding(float padding) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	/**
	 * Panning is left unchanged here, whereas AChartEngine keeps this setting and lets the user
	 * pan the chart along each enabled axis.
	 */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
	}

	/**
	 * Nothing is shown here, whereas AChartEngine adds zoom buttons to the chart view when this is
	 * true.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setShowLegend(boolean showLegend) {
	}
}
