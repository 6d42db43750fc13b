/*
 * Shows the user's recorded weights as a line chart over the last 30, 60 or 90 days, with a flat
 * line at the goal weight read from the local database. onCreate inflates the layout into the
 * container, and initControls wires one shared click listener to the three period buttons and the
 * record-weight row. It then calls getGoalWeight, which loads the goal and draws the 30-day chart.
 * Every redraw goes through getGraphData, which turns a period into a date range and sampling
 * step, and then getGraph, which queries rows, builds the two series and renderers, and returns a
 * chart view, or returns null with the no-data text shown. The fields rawCount, counter,
 * maxCounter and maxYLimit are written by getGraph and persist between successive calls.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.bean.GraphBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Relies on members inherited from ContainerActivity: containerLayout, imageViewGoal, appClose and
 * IS_NEW_ACTIVITY.
 */
public class MyGoalActivity extends ContainerActivity {
	
	/**
	 * Chart text sizes for each screen density bucket, picked by the density switch in getGraph;
	 * densities not matched there use the LDPI value.
	 */
	public static final int TEXT_SIZE_LDPI = 13;
	public static final int TEXT_SIZE_MDPI = 18;
	public static final int TEXT_SIZE_HDPI = 20;
	public static final int TEXT_SIZE_XHDPI = 24;
	public static final int TEXT_SIZE_XXHDPI = 32;
	public static final int TEXT_SIZE_XXXHDPI = 43;
	LinearLayout layoutChart;
	private LinearLayout layoutRecordWeight;
	private Button button30Days, button60Days, button90Days;
	private TextView textViewGoalWeight;
	TextView textNoData;

	private GraphicalView mChartView;
	/**
	 * Set to this activity in onCreate and used to open the database and build intents, so those
	 * calls must come after onCreate has run.
	 */
	private Context context = null;
	/**
	 * Loaded by getGoalWeight; it places the goal line and can widen the Y range, and stays 0.0 if
	 * the first load fails.
	 */
	double goalWeight = 0.0;
	
	/**
	 * Holds the first column of the last row of the count query; a value below 1 makes getGraph
	 * show the no-data text.
	 */
	int rawCount = 0;
	/**
	 * Starts at the number of sampling slots minus one, capped at rawCount - 1, and drops by one
	 * for each plotted row.
	 */
	int counter = 0;
	/**
	 * Running sum of dayStep, used twice per getGraph call: first to count sampling slots, then to
	 * stop reading rows once the period is covered.
	 */
	int maxCounter = 0;
	/**
	 * Largest weight seen while filling the series; nothing here resets it, so it only grows
	 * across redraws.
	 */
	double maxYLimit = 0;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appClose();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into containerLayout from the base class instead of setting a content view of
        // its own; the findViewById calls in initControls depend on this having run first.
        getLayoutInflater().inflate(R.layout.activity_mygoal1, containerLayout);
        imageViewGoal.setImageResource(R.drawable.tab_my_goal_act);
        context = this;
        // context must be assigned before initControls, because that call chain reaches
        // getGoalWeight and the database helper.
        initControls();
        
    }
    /**
     * All four clickable views share listener l, which tells them apart by identity; the last step
     * loads the goal and draws the first chart.
     */
    private void initControls() {
    	layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
    	textNoData = (TextView) findViewById(R.id.textNoData);
    	textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight); 
    	layoutRecordWeight = (LinearLayout) findViewById(R.id.layoutRecordWeight);
    	button30Days = (Button) findViewById(R.id.button30Days);
    	button60Days = (Button) findViewById(R.id.button60Days);
    	button90Days = (Button) findViewById(R.id.button90Days);
    	button30Days.setOnClickListener(l);
    	button60Days.setOnClickListener(l);
    	button90Days.setOnClickListener(l);
    	layoutRecordWeight.setOnClickListener(l);
    	
    	getGoalWeight();
	}

	/**
	 * Reads the goal from the database, shows it with two decimals, and adds the default 30-day
	 * chart to layoutChart. A database exception is printed and leaves goalWeight unchanged, so
	 * the first load then shows 0.00.
	 */
	private void getGoalWeight() {
		try {
    		Databasehelper db = new Databasehelper(context);
    		db.openDataBase();
    		Cursor c = db.getGoalWeightData();
    		goalWeight =  c.getDouble(0);
    		c.close();
    		db.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	// The unit comes from the "unit" preferences file under key "Weight", falling back to
    	// "lbs". Both branches print the stored value as it is, for example 150.5 as 150.50, with
    	// the decimal separator taken from the default locale.
    	SharedPreferences unitPreference = getSharedPreferences("unit", 0);
    	String unit = unitPreference.getString("Weight", "lbs"); //default is lbs
		if("lbs".equalsIgnoreCase(unit)){
			textViewGoalWeight.setText("" + String.format("%.2f",goalWeight));
			
		}else{
			double newgoalWeight = goalWeight * 1;
			textViewGoalWeight.setText("" + String.format("%.2f",newgoalWeight));	
		}
		
		// The view is added only if one was built; otherwise getGraph has already made textNoData
		// visible.
		mChartView = getGraphData("30");
		if (mChartView!=null){
			layoutChart.addView(mChartView);
		}
	}
	
	/**
	 * Maps the period to a sampling step of 5, 8 or 10 for 30, 60 or 90 days. The end date is
	 * today and the start date is one, two or three calendar months earlier, both as yyyy-MM-dd.
	 * Any other numeric limit never reaches getGraph and returns null; a non-numeric one makes
	 * parseInt throw NumberFormatException to the caller.
	 */
	@SuppressLint("SimpleDateFormat")
	private GraphicalView getGraphData(String limit) {
		GraphicalView mChartView = null;
		String startDate = "";
		String endDate = "";
		int days = Integer.parseInt(limit); 
		int dayStep = 1; //Day
		
		if (days==30){
			dayStep = 5;
		}else if (days==60){
			dayStep = 8;
		}else if (days==90){
			dayStep = 10;
		}
		
		try{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			endDate= df.format(c.getTime());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The three branches differ only in how many months they step back; the range is in
		// calendar months, so the 30-day view can cover 28 to 31 days.
		if("30".equalsIgnoreCase(limit)){
			try{
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				startDate= df.format(c.getTime());
				mChartView = getGraph(limit, startDate, endDate, days, dayStep);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if("60".equalsIgnoreCase(limit))
		{
			try{
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -2);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				startDate= df.format(c.getTime());
				mChartView = getGraph(limit, startDate, endDate, days, dayStep);
		
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if("90".equalsIgnoreCase(limit))
		{
			try{
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -3);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				startDate= df.format(c.getTime());
				mChartView = getGraph(limit, startDate, endDate, days, dayStep);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
				
		return mChartView;
	}

	/**
	 * Runs a count query. If it reports at least one row, getGraph reads up to one row per
	 * sampling slot (6, 8 or 9 for the three periods) and plots them together with a goal line;
	 * otherwise it shows textNoData and returns null. limit, startDate and endDate go to the
	 * database helper unchanged.
	 */
	private GraphicalView getGraph(String limit, String startDate,
			String endDate, int days, int dayStep) {
		GraphicalView mChartView = null;
		
		List<GraphBean> mgBeansArray = new ArrayList<GraphBean>();
		mgBeansArray.clear();
		
		try{
			Databasehelper db = new  Databasehelper(context);
			db.openDataBase();
			Cursor c = db.getcountQueryData(limit, startDate, endDate);
			// Only the last row's first column survives in rawCount; if the query throws, rawCount
			// keeps its value from the previous call.
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						rawCount = c.getInt(0);
					} while (c.moveToNext());
				}
			}
			c.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (rawCount >= 1)
		{
			textNoData.setVisibility(View.GONE);
			 // With maxCounter at 0 on entry, the loop counts slots as ceil(days / dayStep): for
			 // 30 days and step 5, maxCounter goes 0, 5, ..., 25, giving 6 slots; 60/8 gives 8 and
			 // 90/10 gives 9.
			 int reverseCounter = 0;
			 for (int j=0; j < days; j++)
			 {
			  if (maxCounter < days)
			  {
			   reverseCounter++;
			   maxCounter = maxCounter + dayStep;
			  }
			 }
			 // Slots minus one, limited to rawCount - 1; for 30 days with only 4 counted rows this
			 // is 3.
			 counter = reverseCounter- 1;
			 // Reset so the row loop below starts its own dayStep budget from zero.
			 maxCounter = 0;
			 if (counter >= rawCount)
			 {
			  counter = rawCount - 1; 
			 }
			 
			 try{
					Databasehelper db = new  Databasehelper(context);
					db.openDataBase();
					// Columns are read by position: 0 id, 1 weight, 2 log time string, 3 deleted
					// flag, 4 entry type, so the query must keep that order.
					Cursor c = db.getGraphData(limit, startDate, endDate);
					
					if (c.getCount() != 0) {
						if (c.moveToFirst()) {
							do {
								// Each row spends one dayStep, so reading stops after the slot
								// count above even if the cursor has more rows. Rows are taken in
								// cursor order, one per slot, with no check of their dates.
								if (maxCounter < days)
								{
								GraphBean mGraphBean = new GraphBean();
								mGraphBean.setGrpId(c.getInt(0));
								mGraphBean.setWeight(c.getDouble(1));
								Log.d("log_tag", c.getDouble(1) + " Weight ");
								Log.d("log_tag", c.getString(2)+ " log time ");
								mGraphBean.setLogtime(c.getString(2));
								mGraphBean.setDeleted(c.getInt(3));
								mGraphBean.setEntry_type(c.getInt(4));
								mgBeansArray.add(mGraphBean);
								counter--;
								maxCounter = maxCounter + dayStep;
								}else
								{
									break;
								}
							} while (c.moveToNext());
						}
					}
					c.close();
					db.close();
			 }catch(Exception e){
					e.printStackTrace();
			 }
			 
				List<Double> weights = new ArrayList<Double>();     	        
		        List<Integer> x= new ArrayList<Integer>();
		        List<String> mMonth = new ArrayList<String>();
		        
		        // A single row is plotted at x = 1 rather than 0, and its label is placed at the
		        // same x further down.
		        if (mgBeansArray.size()==1)
		        {
		        	maxYLimit = mgBeansArray.get(0).getWeight();
		        	x.add(1);
		        	weights.add(mgBeansArray.get(0).getWeight());
		        	mMonth.add(mgBeansArray.get(0).getLogtime2());
		        }else
		        {
		        
			        // Walks the rows backwards, so x, weights and mMonth run from the last fetched
			        // row to the first; with 3 rows, x is [2, 1, 0] and weights is [w2, w1, w0].
			        for(int i=mgBeansArray.size()-1;i>=0;i--){
			        	try{
			        		if (mgBeansArray.get(i).getWeight() > maxYLimit )
			        		{
			        			maxYLimit = mgBeansArray.get(i).getWeight();
			        		}
			        	} catch (Exception e){
			        	}
			        		x.add(i);
				        	weights.add(mgBeansArray.get(i).getWeight());
				        	mMonth.add(mgBeansArray.get(i).getLogtime2());
		        	}
		        }
		        
		               	        
		        XYSeries weightSeries = new XYSeries("1");
		        for(int i=0;i<x.size();i++){
		        	// Pairs x read from the end with weights read from the start, so the row order
		        	// flips onto the axis: for 3 rows the points are (0, w2), (1, w1), (2, w0),
		        	// putting the last fetched row at the left.
		        	weightSeries.add(x.get(x.size()-(i+1)),weights.get(i));
		        } 
		        
		        // goal line: only the first and last x positions are plotted
		        XYSeries goalSeries = new XYSeries("2");
		        // With n points, i = 0 adds x = n - 1 and i = n - 1 adds x = 0, giving one
		        // horizontal segment at goalWeight; with a single row both tests hit i = 0 and
		        // only the point at x = 1 is added.
		        for(int i=0;i<x.size();i++){
		        	if ((i==0)||(i==x.size()-1))
		        	{
		        		goalSeries.add(x.get(x.size()-(i+1)),goalWeight);
		        	}
		        } 
		        // Series order matters: index 0 is weight and index 1 is goal. The renderers are
		        // added in that same order near the end, which is how the chart matches each style
		        // to its series.
		        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); 
		        dataset.addSeries(weightSeries);
		        dataset.addSeries(goalSeries);
		        
		        XYSeriesRenderer goalRenderer = new XYSeriesRenderer();
		        goalRenderer.setColor(getResources().getColor(R.color.green));
		        goalRenderer.setFillPoints(false);   	        
		        goalRenderer.setDisplayChartValues(true);   
		        goalRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		        
		        XYSeriesRenderer weightRenderer = new XYSeriesRenderer();
		        weightRenderer.setColor(getResources().getColor(R.color.red));
		        weightRenderer.setPointStyle(PointStyle.CIRCLE);   	        
		       weightRenderer.setFillPoints(true);   	        
		        weightRenderer.setDisplayChartValues(true);   
		        weightRenderer.setFillBelowLine(true);
		        weightRenderer.setGradientEnabled(true);
		        weightRenderer.setGradientStart(0, getResources().getColor(R.color.chartColor));
		        weightRenderer.setGradientStop(0.0, getResources().getColor(R.color.chartColor));
		        weightRenderer.setHighlighted(true);
		        weightRenderer.setChartValuesTextAlign(Paint.Align.LEFT);
		        weightRenderer.setFillBelowLineColor(getResources().getColor(R.color.chartColor));
		        
		        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		        // Get the current density of the physical screen
		        switch (getResources().getDisplayMetrics().densityDpi) {
		              default:
		            	multiRenderer.setMargins(new int[] {30, 50, 20, 90});
		      	      	weightRenderer.setChartValuesTextSize(TEXT_SIZE_LDPI);
		      	      	goalRenderer.setChartValuesTextSize(TEXT_SIZE_LDPI);
		      	      	
		            	multiRenderer.setAxisTitleTextSize(TEXT_SIZE_LDPI);
		      	        multiRenderer.setChartTitleTextSize(TEXT_SIZE_LDPI);
		      	        multiRenderer.setLabelsTextSize(TEXT_SIZE_LDPI);
		      	        multiRenderer.setLegendTextSize(TEXT_SIZE_LDPI);
		                    break;
		              case DisplayMetrics.DENSITY_HIGH:
		      	   		goalRenderer.setLineWidth(2);
		                weightRenderer.setLineWidth(3);
		                weightRenderer.setChartValuesSpacing(10);
			      	   	
			      	   	multiRenderer.setPointSize(7);
		                multiRenderer.setXLabelsPadding(20);
		      	      	weightRenderer.setChartValuesTextSize(TEXT_SIZE_HDPI);
		      	      	goalRenderer.setChartValuesTextSize(TEXT_SIZE_HDPI);
		            	multiRenderer.setMargins(new int[] {30, 50, 20, 90});
		                multiRenderer.setAxisTitleTextSize(TEXT_SIZE_HDPI);
		      	        multiRenderer.setChartTitleTextSize(TEXT_SIZE_HDPI);
		      	        multiRenderer.setLabelsTextSize(TEXT_SIZE_HDPI);
		      	        multiRenderer.setLegendTextSize(TEXT_SIZE_HDPI);
		           
		      	        break;
		      	 case DisplayMetrics.DENSITY_XHIGH:
		      		    
		      	        
		            	multiRenderer.setMargins(new int[] {40, 90, 25, 90});
		      	      	weightRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
		      	      	goalRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
		      	      	
		                  goalRenderer.setLineWidth(2);
		                  weightRenderer.setLineWidth(3);
		                  weightRenderer.setChartValuesSpacing(10);
		                  
		        	      multiRenderer.setPointSize(7);
		                  multiRenderer.setXLabelsPadding(20);
		      	      	weightRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
		      	      	goalRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
		            	multiRenderer.setMargins(new int[] {40, 90, 25, 90});
		                multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XHDPI);
		      	        multiRenderer.setChartTitleTextSize(TEXT_SIZE_XHDPI);
		      	        multiRenderer.setLabelsTextSize(TEXT_SIZE_XHDPI);
		      	        multiRenderer.setLegendTextSize(TEXT_SIZE_XHDPI);
		      	        
		      	        break;
		                  
		              case DisplayMetrics.DENSITY_XXHIGH:
		        
		            	multiRenderer.setMargins(new int[] {40, 90, 25, 90});
		      	      	weightRenderer.setChartValuesTextSize(TEXT_SIZE_XXHDPI);
		      	      	goalRenderer.setChartValuesTextSize(TEXT_SIZE_XXHDPI);
		      	      	
		                  goalRenderer.setLineWidth(2);
		                  weightRenderer.setLineWidth(3);
		                  weightRenderer.setChartValuesSpacing(10);
		                  
		        	      multiRenderer.setPointSize(7);
		                  multiRenderer.setXLabelsPadding(20);
		            	multiRenderer.setMargins(new int[] {40, 90, 25, 90});
		                multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XXHDPI);
		      	        multiRenderer.setChartTitleTextSize(TEXT_SIZE_XXHDPI);
		      	        multiRenderer.setLabelsTextSize(TEXT_SIZE_XXHDPI);
		      	        multiRenderer.setLegendTextSize(TEXT_SIZE_XXHDPI);
		                  
		                  break;
		                  
		              case DisplayMetrics.DENSITY_XXXHIGH:
		                  goalRenderer.setLineWidth(4);
		                  weightRenderer.setLineWidth(5);
		                  weightRenderer.setChartValuesSpacing(12);
		                  
		        	      multiRenderer.setPointSize(10);
		                  multiRenderer.setXLabelsPadding(24);
		            	  multiRenderer.setMargins(new int[] {54, 120, 33, 120});
		                  multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XXXHDPI);
		      	        multiRenderer.setChartTitleTextSize(TEXT_SIZE_XXXHDPI);
		      	        multiRenderer.setLabelsTextSize(TEXT_SIZE_XXXHDPI);
		      	        multiRenderer.setLegendTextSize(TEXT_SIZE_XXXHDPI);
		                  weightRenderer.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);
		                  goalRenderer.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);
		                  
		                  
		                  break;
		            
		        }
		      
		        // Zero numeric X labels, so the axis shows only the date text labels that are
		        // added below at each point's x.
		        multiRenderer.setXLabels(0);
		        
		        multiRenderer.setXAxisMin(0);
		        
		        // Example Y ranges for weights from 150 to 160: a goal of 140 gives 130 to 160, a
		        // goal of 155 gives 125 to 160, and a goal of 170 gives 125 to 180.
		        if (goalWeight<weightSeries.getMinY())
		        {
		        	multiRenderer.setYAxisMin(goalWeight-10);
		        }else{
		        	multiRenderer.setYAxisMin(weightSeries.getMinY()-25);
		        }
		        
		        if (goalWeight>=weightSeries.getMaxY())
		        {
		        	multiRenderer.setYAxisMax(goalWeight+10);
		        }else{
		        	multiRenderer.setYAxisMax(weightSeries.getMaxY());
		        }
		      
		        multiRenderer.setYLabelsVerticalPadding(-10);
		        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		        
		        multiRenderer.setYLabelsPadding(10);
		        int steps =  (int) Math.round(weightSeries.getMaxY()/100)*100;
		        
		        Log.d("log_tag",steps + " steps");
		        multiRenderer.setYLabels(15);
		        multiRenderer.setXLabelsAngle(-45);
	            multiRenderer.setXLabelsColor(getResources().getColor(R.color.graph_lable));
	            multiRenderer.setYLabelsColor(0,getResources().getColor(R.color.graph_lable));
	            // Alpha 0 makes the margin area transparent.
	            multiRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
	            multiRenderer.setBackgroundColor(Color.BLUE);
	            // Pan and zoom are off on both axes, so the user cannot move away from the ranges
	            // set above.
	            multiRenderer.setPanEnabled(false, false);
	            multiRenderer.setZoomEnabled(false,false);
	            multiRenderer.setShowLegend(false);
	            multiRenderer.setZoomButtonsVisible(false);
	           
	            // Labels sit at the same x values as the points: x = 1 for a single row, otherwise
	            // 0 to n - 1, with mMonth already in plotted order.
	            if (mgBeansArray.size()==1)
	            {
	            	multiRenderer.addXTextLabel(1, "\n\n\n" + mMonth.get(0));
	            }else{
	            	for(int i=0;i<x.size();i++){
	    	        	multiRenderer.addXTextLabel(i, "\n\n\n" + mMonth.get(i));
	            	}
	            }
	            multiRenderer.addSeriesRenderer(weightRenderer);
	            multiRenderer.addSeriesRenderer(goalRenderer);
	            // Built with the base context rather than the activity; the caller adds the
	            // returned view to layoutChart.
	            mChartView = ChartFactory.getLineChartView(getBaseContext(), dataset, multiRenderer);
			 
			 
			 
		}else
		{
			// Returning null tells callers to show the no-data text instead of a chart.
			textNoData.setVisibility(View.VISIBLE);
			return null;
		}
		
		return mChartView;
	}
		
	/**
	 * Request code 205 is the one used when the record-weight row starts RecordWeightActivity. On
	 * RESULT_OK the 30-day button is highlighted and the 30-day chart is rebuilt; any other result
	 * leaves the current chart. If no chart comes back, layoutChart keeps whatever it showed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 205)
		{
			if (resultCode == RESULT_OK)
			{
				try {
					getGraphData("30");
					button30Days.setBackgroundResource(R.drawable.day_30_act);
	   	        	button60Days.setBackgroundResource(R.drawable.day_60);
	   	        	button90Days.setBackgroundResource(R.drawable.day_90);
	   	        	mChartView = getGraphData("30");
	   				
	   				if (mChartView!=null){
	   					// Cleared first so the new chart replaces the old one instead of stacking
	   					// under it.
	   					layoutChart.removeAllViews();
	   					layoutChart.addView(mChartView);
	   				}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}   
   
	/**
	 * One listener serves all four clickable views and compares v by identity. Each period button
	 * shows its own active drawable, resets the other two, and swaps the chart area's content for
	 * the new chart or, if none was built, for textNoData.
	 */
	View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v == button30Days) {
        	  button30Days.setBackgroundResource(R.drawable.day_30_act);
        	  button60Days.setBackgroundResource(R.drawable.day_60);
        	  button90Days.setBackgroundResource(R.drawable.day_90);
        	  	mChartView = getGraphData("30");
				layoutChart.removeAllViews();
				if (mChartView==null)
				{
					textNoData.setVisibility(View.VISIBLE);
					// textNoData itself is placed into layoutChart, which was just cleared.
					layoutChart.addView(textNoData);
				}else{
					layoutChart.addView(mChartView);
				}
        	}else if (v == button60Days){
        		button30Days.setBackgroundResource(R.drawable.day_30);
        	  	button60Days.setBackgroundResource(R.drawable.day_60_act);
        	  	button90Days.setBackgroundResource(R.drawable.day_90);
	        	mChartView = getGraphData("60");
				layoutChart.removeAllViews();
				if (mChartView==null)
				{
					textNoData.setVisibility(View.VISIBLE);
					layoutChart.addView(textNoData);
				}else{
					layoutChart.addView(mChartView);
				}
        	}else if (v == button90Days){
        		button30Days.setBackgroundResource(R.drawable.day_30);
        	  	button60Days.setBackgroundResource(R.drawable.day_60);
       	  		button90Days.setBackgroundResource(R.drawable.day_90_act);
	        	mChartView = getGraphData("90");
				layoutChart.removeAllViews();
				if (mChartView==null)
				{
					textNoData.setVisibility(View.VISIBLE);
					layoutChart.addView(textNoData);
				}else{
					layoutChart.addView(mChartView);
				}
        	}else if (v == layoutRecordWeight)
          	{
          		Intent intent = new Intent(context, RecordWeightActivity.class);
          		// 205 must match the request code checked in onActivityResult, or the chart will
          		// not refresh when the record-weight screen returns.
          		startActivityForResult(intent, 205);
          		IS_NEW_ACTIVITY=true;
          	}
      	}

	};
	
	
	
}
