// Replacement for AChartEngine's GraphicalView: a plain view holding the chart's dataset and renderer, drawing simple lines. Not the original library.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getBackgroundColor());
		double minX = renderer.getXAxisMin(), maxX = -Double.MAX_VALUE;
		double minY = renderer.getYAxisMin(), maxY = renderer.getYAxisMax();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				maxX = Math.max(maxX, series.getX(i));
				if (Double.isNaN(renderer.getXAxisMin())) {
					minX = Double.isNaN(minX) ? series.getX(i) : Math.min(minX, series.getX(i));
				}
			}
			if (Double.isNaN(renderer.getYAxisMin())) {
				minY = Double.isNaN(minY) ? series.getMinY() : Math.min(minY, series.getMinY());
			}
			if (Double.isNaN(renderer.getYAxisMax())) {
				maxY = Double.isNaN(maxY) ? series.getMaxY() : Math.max(maxY, series.getMaxY());
			}
		}
		double w = maxX > minX ? maxX - minX : 1;
		double h = maxY > minY ? maxY - minY : 1;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) ((series.getX(i) - minX) / w * getWidth());
				float y = (float) (getHeight() - (series.getY(i) - minY) / h * getHeight());
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					canvas.drawCircle(x, y, 3 * r.getLineWidth(), paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
