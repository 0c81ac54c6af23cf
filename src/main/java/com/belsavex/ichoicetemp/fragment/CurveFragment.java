/*
 * Draws a temperature trend chart for one history record passed in the fragment arguments, along
 * with its date and highest reading. setupViews first loads the current user's unit setting, then
 * showChart builds a new chart view, sets its data and unit, and replaces whatever the chart
 * container held.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.SettingDao;
import app.util.NumberFormatUtils;
import app.util.TemperatureConverter;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.HistoryListItem;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.view.AxisY;
import com.belsavex.ichoicetemp.view.TrendChartView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class CurveFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.tv_highest_temp)
    private TextView highestTempText;

    @ViewInject(R.id.tv_date)
    private TextView dateText;

    private TrendChartView trendChart;

    @ViewInject(R.id.chart_container)
    private LinearLayout chartContainer;

    @ViewInject(R.id.axis_y)
    private AxisY axisY;

    private Measurement settings;

    /**
     * Parses each value as a float and keeps the largest. Because the search starts at 0, an empty
     * map returns 0, and so does a map whose readings are all below zero. A value that is not a
     * number makes parseFloat throw.
     */
    private float maxTemp(Map<Integer, String> dataSets) {
        float highest = 0;

        for (int key : dataSets.keySet()) {
            if (Float.parseFloat(dataSets.get(key)) > highest) {
                highest = Float.parseFloat(dataSets.get(key));
            }
        }

        return highest;
    }

    private void showChart(String recordDate, Map<Integer, String> dataSets) {
        trendChart = new TrendChartView(context);
        trendChart.setDataSets(dataSets);
        dateText.setText(recordDate);

        // Unit setting 1 means Celsius; chart and axis use 0 for Celsius, 1 for Fahrenheit
        if (settings.getTempUnit() == 1) {
            trendChart.setTempUnit(0);
            axisY.setTempUnit(0);
            // The stored maximum is shown unchanged in this branch, for example 37.5 stays 37.5.
            highestTempText.setText(NumberFormatUtils.format(maxTemp(dataSets)));
        } else {
            trendChart.setTempUnit(1);
            axisY.setTempUnit(1);
            // Here the maximum goes through celsiusToFahrenheit before formatting, for example
            // 37.5 becomes 99.5.
            highestTempText.setText(NumberFormatUtils.format(TemperatureConverter.celsiusToFahrenheit(maxTemp(dataSets))));
        }

        // The container is emptied first, so only the chart just built is shown.
        chartContainer.removeAllViews();
        chartContainer.addView(trendChart);
    }

    /**
     * Must run before showChart, which reads settings. The lookup is keyed by the logged-in user's
     * email.
     */
    private void loadSettings() {
        SettingDao settingDao = new SettingDao();
        settings = settingDao.findByEmail(HdfApplication.getInstance()
                .getCurrentUser()
                .getEmail());
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_curve, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Temp_trends);

        loadSettings();

        // The caller must put a parcelable under "HistoryItem" and a string under "RecordDate".
        // getResults supplies the map of readings keyed by integer.
        HistoryListItem historyListItem = getArguments().getParcelable("HistoryItem");
        String recordDate = getArguments().getString("RecordDate");

        showChart(recordDate, historyListItem.getResults());
    }

    @Override @OnClick(R.id.actionbar_previous) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
        }
    }
}
