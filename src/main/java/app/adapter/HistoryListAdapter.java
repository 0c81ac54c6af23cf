/*
 * Feeds a list view with measurement-history rows, each with three text fields and a small
 * temperature line chart. Callers pass a list to setRecords. getView reuses recycled rows through
 * a ViewHolder kept in the view tag, fills in the texts, and calls drawChart to rebuild the chart
 * from the record's results map.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;
import app.util.NumberFormatUtils;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.entity.HistoryListItem;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before setRecords; after that it is the very
	 * list passed in, not a copy.
	 */
	private List<HistoryListItem> records;

	public HistoryListAdapter(Context context) {
		this.context = context;
		records = new ArrayList<HistoryListItem>();
	}

	public HistoryListAdapter setRecords(List<HistoryListItem> records) {
		this.records = records;
		notifyDataSetChanged();
		return this;
	}

	public HistoryListItem getRecord(int position) {
		return records.get(position);
	}

	/**
	 * Empties the list in place, so a list handed to setRecords is emptied for its owner too.
	 */
	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; its child lookups are done once
		// and kept in the ViewHolder set as the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_history, null);
			holder = new ViewHolder();
			holder.continueTimeView = (TextView) convertView.findViewById(R.id.tv_history_continue_time);
			holder.highestTempView = (TextView) convertView.findViewById(R.id.tv_history_highest_temp);
			holder.endTempView = (TextView) convertView.findViewById(R.id.tv_history_end_temp);
			holder.curveView =  (LineChart) convertView.findViewById(R.id.history_curve_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HistoryListItem record = records.get(position);

		// Empty values still set "" because a recycled row would otherwise keep the previous
		// record's text; the same holds for the two fields below.
		if(!NumberFormatUtils.isEmpty(record.getTimeRange())){
			holder.continueTimeView.setText(record.getTimeRange());
		}else{
			holder.continueTimeView.setText("");
		}

		if(!NumberFormatUtils.isEmpty(record.getHighestTemp())){
			holder.highestTempView.setText(record.getHighestTemp());
		}else{
			holder.highestTempView.setText("");
		}
		
		if(!NumberFormatUtils.isEmpty(record.getEndTemp())){
			holder.endTempView.setText(record.getEndTemp());
		}else{
			holder.endTempView.setText("");
		}
		
		// The chart is rebuilt on every bind for the same reason; drawChart clears it when there
		// are no results.
		drawChart(holder.curveView,record.getResults());
		holder.curveView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the chart's own touch handling
				// still runs.
				return false;
			}
		});
		
		
		
		return convertView;
	}
	
	/**
	 * Plots one point per map entry: each value string is parsed to a float and placed at x index
	 * i in the map's key iteration order, with a blank x label. For three entries the x indices
	 * are 0, 1 and 2. A value that is not a parseable float throws NumberFormatException out of
	 * getView.
	 */
	private void drawChart(LineChart mChart,Map<Integer,String> results) {

        if(results == null || results.size() == 0) {
        	Logger.warn("HistoryListAdapter","------>records  null ");
        	mChart.clear();
        	return;
        }
        List<String> xList = new ArrayList<String>(); // x轴的标注
    	List<Entry> yList = new ArrayList<Entry>();// y轴的数据
    	LineDataSet dataSet = new LineDataSet(yList, context.getString(R.string.Temp_trends));
    	Integer[] keys = new Integer[results.keySet().size()];
    	results.keySet().toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			xList.add(i, "");
			//将温度字符串转为float
			yList.add(new Entry(Float.parseFloat(results.get(keys[i])), i));
		}
		LineData data = new LineData(xList, dataSet);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10f);// 设置轴标签的大小
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
		
		YAxis axisLeft = mChart.getAxisLeft();
		axisLeft.removeAllLimitLines();
		// The left axis is fixed to the range 35 to 42 rather than scaled from the data, and its
		// labels, grid and line are hidden along with the legend and values.
		axisLeft.setAxisMaxValue(42f); //设置Y轴的最大值
		axisLeft.setAxisMinValue(35f);// 设置Y轴的最小值
		axisLeft.setStartAtZero(false);// 设置Y轴不从0开始
		axisLeft.enableGridDashedLine(10f, 10f, 0f);

		
		
        axisLeft.setDrawLabels(false); //去掉文字
        axisLeft.setDrawGridLines(false); //去掉网格
        axisLeft.setDrawAxisLine(false);	//去掉Y轴
        
        mChart.setDescription("");// 是否显示描述
        mChart.setHighlightIndicatorEnabled(false);
        // Dragging and all zooming are off, and scale minima of 1 keep the whole line in view.
        mChart.setDragEnabled(false);// 能否拖拽
        mChart.setScaleEnabled(false);// 能否缩放
        mChart.setPinchZoom(false);
        mChart.getAxisRight().setEnabled(false);// 右侧Y轴是否显示数值
        mChart.setData(data);
        mChart.setScaleMinima(1f, 1f);
      
        mChart.getLegend().setEnabled(false); // 设置比例图(标示)
        mChart.getLineData().setDrawValues(false);// 不显示数值
        mChart.setDrawGridBackground(false);
    }
	class ViewHolder {
		private TextView continueTimeView;
		private TextView highestTempView;
		private TextView endTempView;
		private LineChart curveView;
	}
}
