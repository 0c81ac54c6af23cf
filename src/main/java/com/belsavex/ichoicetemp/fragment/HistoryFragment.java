/*
 * Shows a month calendar of the signed-in user's temperature records and a list of measurement
 * sessions for one chosen day. Database reads run on BackgroundExecutor and post their results to
 * the handler. Message 0 carries a month's records, and the days whose records parse to data are
 * marked on the calendar. Message 1 carries one day's parsed sessions, which become list items.
 * monthOffset and currentCalendar track the month on screen, and selectedDateText tracks the day
 * whose sessions are listed. Tapping an item opens CurveFragment with that session and date.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.HistoryListAdapter;
import app.database.RecordDao;
import app.database.SettingDao;
import app.common.module.callback.ConnectionListener;
import app.util.BackgroundExecutor;
import app.util.DateFormatUtil;
import app.util.Logger;
import app.util.NumberFormatUtils;
import app.util.TemperatureConverter;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.HistoryListItem;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.view.RecordMapper;
import com.disegnator.robotocalendar.RobotoCalendarView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ConnectionListener {

    private static final String TAG = HistoryFragment.class.getSimpleName();
    @ViewInject(R.id.actionbar_title)
    private TextView titleView;
    @ViewInject(R.id.robotoView)
    private RobotoCalendarView calendarView;
    /**
     * Last list built from a message 1 result; null when the day had no sessions.
     */
    private List<HistoryListItem> historyItems;
    @ViewInject(R.id.history_list_view)
    private ListView listView;
    @ViewInject(R.id.empty)
    private TextView emptyView;
    private HistoryListAdapter adapter;
    /**
     * Set by refreshCalendar, which setupViews calls, and read by onHiddenChanged to learn which
     * month is on screen.
     */
    private Calendar currentCalendar;
    private RecordDao recordDao = new RecordDao();
    private String selectedDate;
    /**
     * Months relative to today: 0 is the current month and -1 the one before. The calendar arrow
     * buttons change it.
     */
    private int monthOffset;
    /**
     * Read in buildListItems to choose between Celsius and Fahrenheit labels. It is reloaded in
     * setupViews and onUnitChanged.
     */
    private Measurement settings;
    private String selectedDateText;

    private Map<Integer, String> tempMax = new LinkedHashMap<Integer, String>();

    /**
     * The Handler is built on the thread that creates the fragment, so both branches run there and
     * can touch views. what 0 carries the List of Record for a month; what 1 carries one day's map
     * from session key to a minute-to-temperature map.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                List<Record> list = (List<Record>) msg.obj;
                if (list == null || list.size() == 0) {
                    Logger.info(TAG, "当月无体温记录！");
                    return;
                }
                markRecordedDays(list);

            } else if (msg.what == 1) {
                Logger.info(TAG, "查询完毕。。");
                historyItems = buildListItems((Map<Integer, Map<Integer, String>>) msg.obj);
                // An empty day clears the list, so the previous day's items do not stay on screen.
                // buildListItems also clears it when the map itself is empty.
                if (historyItems == null || historyItems.size() == 0) {
                    adapter.clear();
                    return;
                }
                refreshList(historyItems);
            }

        };
    };

    private RobotoCalendarView.RobotoCalendarListener calendarListener = new RobotoCalendarView.RobotoCalendarListener() {

        @Override
        public void onLeftButtonClick() {

            // Repeated clicks accumulate, for example two left clicks give -2. refreshCalendar
            // rebuilds from today plus the offset.
            monthOffset--;
            refreshCalendar();
        }

        @Override
        public void onRightButtonClick() {
            monthOffset++;
            refreshCalendar();

        }

        @Override
        public void onDateSelected(Date date) {

            // Both fields receive the same yyyy-MM-dd text. selectedDateText is the one that
            // onHiddenChanged and onItemClick later read.
            selectedDate = DateFormatUtil.formatDate(date, "yyyy-MM-dd");
            calendarView.markDayAsSelectedDay(date);
            selectedDateText = DateFormatUtil.formatDate(date, "yyyy-MM-dd");
            // 加载temp数据
            loadDayRecords(selectedDateText);

        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    protected void setupViews() {
        // 设置标题名称
        titleView.setText(R.string.Record);
        // 设置Calendar组件监听事件
        calendarView.setRobotoCalendarListener(calendarListener);

        // 初始化用户历史记录列表
        adapter = new HistoryListAdapter(context);
        listView.setAdapter(adapter);
        // The emptyView is shown whenever the adapter has no items, including after each
        // adapter.clear().
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // 刷新月数据
        refreshCalendar();

        ((MainActivity) context).addListener(this);
        // This must be loaded before loadDayRecords starts, because buildListItems reads the
        // temperature unit from it.
        settings = new SettingDao().findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());

        // 获取当前时间
        selectedDateText = DateFormatUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        // 加载当月体温数据并进行标记
        loadMonthRecords(selectedDateText.substring(0, 7));

        // 加载温度历史数据
        loadDayRecords(selectedDateText);
    }

    @Override
    public void onUnitChanged(int unit) {
        // Only the setting is reloaded. Items already listed keep their old unit until the day is
        // queried again.
        settings = new SettingDao().findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
    }

    @Override
    public void onConnectStateChanged(boolean show) {

    }

    @Override
    public void onTemperatureChanged(float value) {
    }

    @Override
    public void onEnergyChanged(int progress) {

    }

    @Override
    @OnClick(R.id.actionbar_previous)
    public void onClick(View v) {
        // Go back to home page
        final int id = v.getId();
        if (id == R.id.actionbar_previous) {
            // Back goes straight to the home page instead of popping the previous screen.
            navigator.showHome();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, the shown month is queried again so new records get
        // marked. The day list is reloaded only if the selected day's yyyy-MM prefix matches that
        // month.
        if (!hidden) {
            loadMonthRecords(DateFormatUtil.formatDate(currentCalendar.getTime(), "yyyy-MM-dd").substring(0, 7));
            if (selectedDateText.substring(0, 7).equals(
                    DateFormatUtil.formatDate(currentCalendar.getTime(), "yyyy-MM-dd").substring(0, 7))) {
                loadDayRecords(selectedDateText);
            }

        }
    }

    private void loadMonthRecords(final String month) {
        // 查询一个月记录 ，再将记录的日期进行标红
        BackgroundExecutor.executeTask(new Runnable() {
            @Override
            public void run() {

                // Without a signed-in user the task ends and posts no message, so the screen keeps
                // its current state.
                if (HdfApplication.getInstance().getCurrentUser() == null) {
                    return;
                }

                List<Record> list = new RecordDao()
                        .findByEmailAndMonth(HdfApplication.getInstance().getCurrentUser().getEmail(), month);
                handler.obtainMessage(0, list).sendToTarget();

            }
        });
    }

    private void markRecordedDays(List<Record> list) {
        // 标记某月记录
        Logger.info("records.size=" + list.size());
        // Each record is parsed only to check that it holds at least one session. Days whose
        // record parses to null or an empty map stay unmarked.
        for (Record r : list) {
            RecordMapper mapper = new RecordMapper();
            Map<Integer, Map<Integer, String>> map = mapper.parse(r);
            //日期有记录数据才进行标记
            if (map == null || map.keySet().size() == 0) {
                continue;
            }
            Date date = DateFormatUtil.parseDate(r.getDate(), "yyyy-MM-dd");
            Logger.info(TAG, DateFormatUtil.formatDate(date, "yyyy-MM-dd"));

            calendarView.markDayWithStyle(date);
        }
    }

    /**
     * Builds a start--end label from a session's minute-of-day keys, snapped to quarter hours. It
     * takes the first and last keys in map iteration order and needs at least one key;
     * buildListItems skips empty sessions before calling it. Example with the single key 485: 485
     * % 60 = 5 ≤ 15 and 485 / 60 = 8, which gives 8:00--8:15. Example with keys 485 and 530: the
     * start is 8:00, and 530 % 60 = 50 rounds the end up to 9:00.
     */
    private String formatTimeRange(Map<Integer, String> result) {
        String formatTime = "";
        Integer[] minutes = new Integer[result.keySet().size()];
        String start;
        String end = "";
        result.keySet().toArray(minutes);
        if (minutes.length == 1) {
            if (minutes[0] % 60 <= 15) {
                start = minutes[0] / 60 + ":00";
                end = minutes[0] / 60 + ":15";
            } else if (minutes[0] % 60 <= 30) {
                start = minutes[0] / 60 + ":15";
                end = minutes[0] / 60 + ":30";
            } else if (minutes[0] % 60 <= 45) {
                start = minutes[0] / 60 + ":30";
                end = minutes[0] / 60 + ":45";
            } else if (minutes[0] % 60 > 60) {
                start = "";
                end = "";
            } else {
                start = minutes[0] / 60 + ":45";
                // Minutes 46 to 59 fall in the last quarter, so the slot ends on the next hour.
                // For key 530 this gives 8:45--9:00.
                end = minutes[0] / 60 + 1 + ":00";
            }
            formatTime = start + "--" + end;
        } else {
            if (minutes[0] % 60 <= 15) {
                start = minutes[0] / 60 + ":00";
            } else if (minutes[0] % 60 <= 30) {
                start = minutes[0] / 60 + ":15";
            } else if (minutes[0] % 60 <= 45) {
                start = minutes[0] / 60 + ":30";
            } else if (minutes[0] % 60 > 60) {
                start = "";
            } else {
                start = minutes[0] / 60 + ":45";
            }
            if (minutes[minutes.length - 1] % 60 <= 15) {
                end = minutes[minutes.length - 1] / 60 + ":15";
            } else if (minutes[minutes.length - 1] % 60 <= 30) {
                end = minutes[minutes.length - 1] / 60 + ":30";
            } else if (minutes[minutes.length - 1] % 60 <= 45) {
                end = minutes[minutes.length - 1] / 60 + ":45";
            } else if (minutes[minutes.length - 1] % 60 < 60) {
                end = minutes[minutes.length - 1] / 60 + 1 + ":00";
            }
            formatTime = start + "--" + end;
        }

        return formatTime;

    }

    /**
     * The result starts from 0, so a session whose readings are all zero or below reports 0. Each
     * reading is parsed from its stored string.
     */
    private float findMaxValue(Map<Integer, String> tempRange) {
        // 获取每日数据的最大值
        float result = 0;
        for (int key : tempRange.keySet()) {
            if (Float.parseFloat(tempRange.get(key)) > result) {
                result = Float.parseFloat(tempRange.get(key));
            }
        }
        return result;

    }

    /**
     * Returns the reading at the last key in the map's iteration order, or 0 for an empty map.
     */
    private float findLastValue(Map<Integer, String> tempRange) {
        float last = 0;
        for (int e : tempRange.keySet()) {
            last = Float.parseFloat(tempRange.get(e));
        }
        return last;

    }

    /**
     * Turns each non-empty session into one list item holding its readings, highest value, last
     * value and time range. Stored readings are treated as Celsius, and only the displayed text is
     * converted. For a null or empty map it clears the adapter and returns null.
     */
    private List<HistoryListItem> buildListItems(Map<Integer, Map<Integer, String>> records) {
        Logger.info(TAG, " 记录：" + records);
        if (records == null || records.size() == 0) {
            Logger.info(TAG, "无连续数据记录！");
            adapter.clear();
            return null;
        }
        List<HistoryListItem> list = new ArrayList<HistoryListItem>();
        for (int t : records.keySet()) {
            if (records.get(t).keySet().size() == 0) {
                continue;
            }
            HistoryListItem item = new HistoryListItem();
            item.setResults(records.get(t));

            // 1 = Celsius
            if (settings.getTempUnit() == 1) {
                item.setHighestTemp(NumberFormatUtils.format(findMaxValue(records.get(t))) + "℃");
                item.setEndTemp(NumberFormatUtils.format(findLastValue(records.get(t))) + "℃");
            } else {
                item.setHighestTemp(NumberFormatUtils.format(TemperatureConverter.celsiusToFahrenheit(findMaxValue(records.get(t)))) + "℉");
                item.setEndTemp(NumberFormatUtils.format(TemperatureConverter.celsiusToFahrenheit(findLastValue(records.get(t)))) + "℉");
            }
            item.setTimeRange(formatTimeRange(records.get(t)));
            list.add(item);
        }
        return list;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示曲线
        Fragment fragment = new CurveFragment();
        Bundle bundle = new Bundle();
        // The position indexes the adapter's records. The date sent is selectedDateText, the day
        // whose sessions fill the list.
        bundle.putParcelable("HistoryItem", adapter.getRecord(position));
        bundle.putString("RecordDate", selectedDateText);
        fragment.setArguments(bundle);
        navigator.showFragment(fragment);

    }

    private void refreshCalendar() {
        // Gives today shifted by monthOffset months, for example offset -1 on a day in March gives
        // a February calendar. Calendar.add clamps the day to the length of the target month.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.MONTH, monthOffset);
        currentCalendar = cal;
        calendarView.initializeCalendar(cal);
        // Only the current month highlights today.
        if (monthOffset == 0) {
            calendarView.markDayAsCurrentDay(cal.getTime());
        }

        // The list is cleared because the selected day may not lie in the newly shown month. Marks
        // are then requested for the new month's yyyy-MM prefix.
        adapter.clear();
        loadMonthRecords(DateFormatUtil.formatDate(cal.getTime(), "yyyy-MM-dd").substring(0, 7));
    }

    private void refreshList(List<HistoryListItem> hl) {
        adapter.clear();
        adapter.setRecords(hl);
    }

    private void loadDayRecords(final String date) {
        BackgroundExecutor.executeTask(new Runnable() {
            @Override
            public void run() {

                if (HdfApplication.getInstance().getCurrentUser() == null) {
                    return;
                }

                Record r = new RecordDao().findByEmailAndDate(HdfApplication.getInstance().getCurrentUser().getEmail(), date);

                RecordMapper mapper = new RecordMapper();
                // The day's record is parsed on the background thread. The resulting map, which
                // may be null or empty, goes to the handler's what 1 branch, and that branch
                // clears the list in those cases.
                Map<Integer, Map<Integer, String>> map = mapper.parse(r);
                handler.obtainMessage(1, map).sendToTarget();

            }
        });

    }

}
