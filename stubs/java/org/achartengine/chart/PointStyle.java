// Replacement for AChartEngine's PointStyle: only the value this app uses. Not the original library.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
