/*
 * Runs as a started background service that keeps one thermometer link open through a
 * T1DataManager. It reacts to that manager's callbacks and to command broadcasts from the same
 * app. Each live reading is checked against the alarm settings, rebroadcast to the app and
 * appended to the current user's record for today, while history batches from the device are
 * merged into the stored per-day records. Disconnects, scan timeouts and connect failures share
 * one retry path that reconnects after a delay, up to a limit. One Handler runs the delayed work:
 * ending an alarm pause, polling history every five minutes, and reconnecting.
 */
package com.belsavex.ichoicetemp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.bluetooth.link.DeviceType;
import app.bluetooth.records.T1DataListener;
import app.bluetooth.records.T1DataManager;
import app.database.DeviceDao;
import app.database.RecordDao;
import app.database.SettingDao;
import app.util.DateFormatUtil;
import app.util.Logger;
import app.util.NumberFormatUtils;
import app.util.TemperatureConverter;
import app.util.UuidUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.WelcomeActivity;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.DeviceInfo;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.entity.Record;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class T1Service extends Service implements T1DataListener {

    private static final String TAG = T1Service.class.getSimpleName();

    private T1DataManager deviceManager;

    private boolean deviceConnected;

    private BroadcastReceiver commandReceiver;//服务内部的广播接收器

    private boolean notificationEnabled = true;

    /**
     * Default alarm level, replaced in onCreate by the user's stored setting and later by
     * ACTION_CHANGE_THRESHOLD_HOT.
     */
    private double alarmThreshold = 38.50;

    private boolean alertEnabled = true;

    /**
     * True while a pause from ACTION_PAUSE_ALERT_HOT runs; handler message 0 clears it when the
     * pause elapses.
     */
    private boolean alertPaused = false;

    private RecordDao recordDao;

    private Record currentRecord;// 当日体温记录

    /**
     * Starts at 0, so after a record is loaded from the database the first reading always appends,
     * because now minus 0 is far above one minute.
     */
    private long lastRecordTime; // 上次插入体温记录的时间

    /**
     * 300000 ms between history requests once connected.
     */
    private int pollIntervalMillis = 1000 * 60 * 5; //5分钟历史记录请求间隔

    /**
     * Set only by ACTION_CONNECT_DEVICE and reused by every automatic reconnect.
     */
    private String userId = null;

    /**
     * Reset to 0 in onConnected; scheduleReconnect stops retrying once it reaches 5.
     */
    private int errorCount = 0; // 连接异常次数

    /**
     * 1 selects the plain reading in the alarm text; any other value makes the notification show a
     * converted Fahrenheit value.
     */
    private int temperatureUnit = 1; // 默认摄氏度

    /**
     * Built without a Looper, so it uses the thread that constructs the service; all three
     * messages run there, one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //初始化为可警告状态，警报延时后
                    alertPaused = false;
                    break;
                case 1: //实现间隔的循环检查历史记录
                    deviceManager.requestRecords();
                    // Re-posting itself keeps the poll loop alive until onDestroy removes all
                    // messages; onConnected starts it only when no message 1 is pending, so a
                    // reconnect does not start a second loop.
                    handler.sendEmptyMessageDelayed(1, pollIntervalMillis);
                    break;
                case 3: //根据用户ID再次发起连接
                    connectByUserId();
                    break;
            }
        }

    };

    /**
     * Set when a found device is being connected; while true, a failure does not schedule a
     * reconnect but clears this flag instead.
     */
    private boolean deviceFound = false;

    /**
     * Builds one sample "minutesOfDay,temperature;", e.g. 14:05 with 37.456 gives "845,37.46;"
     * since 14*60+5 = 845 and %.2f keeps two places; Locale.ENGLISH keeps a dot as the decimal
     * mark so the comma stays the only field separator.
     */
    private String formatRecord(long currentTimeMillis, double temperature) {
        String tempText;
        // 拿到日历实例
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillis);
        // 获得当日的分钟数
        int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // 格式化为两位小数的字符串
        tempText = String.format(Locale.ENGLISH, "%.2f", temperature);
        return minutes + "," + tempText + ";";

    }

    //通知栏信息展示
    private void showAlarmNotification(double temperature) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, WelcomeActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the alert opens
        // WelcomeActivity with this new intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder nb = new Notification.Builder(this);
        nb.setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setTicker(getResources().getText(R.string.High_temperature_alarm))
                .setAutoCancel(true);

        // Two exact values get their own fixed messages; both lie outside 25 to 45, so the range
        // branch below cannot override them, and a reading outside all three cases leaves the
        // notification without content text.
        if (temperature == 655.35) {
            nb.setContentText(getResources().getString(R.string.Temperature_exceeds_upper_limit_of_measurement));
        }
        if (temperature == 393.21) {
            nb.setContentText(getResources().getString(R.string.Temperature_exceeds_the_lower_limit_of_measurement));
        }

        if (25 <= temperature && temperature <= 45) {
            if (temperatureUnit == 1) //摄氏度输出
                nb.setContentText(getResources().
                        getString(R.string.upper_limit)
                        + temperature + getResources().
                        getString(R.string.upper_limit1));
            else {        //华氏度输出
                nb.setContentText(getResources().
                        getString(R.string.upper_limit)
                        + NumberFormatUtils.format(TemperatureConverter.celsiusToFahrenheit((float) temperature)) + getResources().
                        getString(R.string.upper_limit2));
            }
        }
        // The fixed id 1 makes each new alarm replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, nb.build());
    }

    /**
     * The broadcast is limited to this app's package; an extra is attached only when both dataType
     * and data are given, and only for Integer, Boolean or Double values, so any other type goes
     * out as a bare action.
     */
    private void sendStateBroadcast(String type, String dataType, Object data) {
        Intent broadcast = new Intent(type);
        broadcast.setPackage(getPackageName());
        if (!((data == null) || NumberFormatUtils.isEmpty(dataType))) {

            if (data instanceof Integer) {
                broadcast.putExtra(dataType, (Integer) data);
            }

            if (data instanceof Boolean) {
                broadcast.putExtra(dataType, (Boolean) data);
            }

            if (data instanceof Double) {
                broadcast.putExtra(dataType, (Double) data);
            }
        }
        sendBroadcast(broadcast);
    }

    /**
     * Failures 1 to 4 each post message 3, which calls connectByUserId after 10 s; on the fifth,
     * or when deviceFound is set, nothing is posted and deviceFound is cleared, until onConnected
     * resets the count.
     */
    private void scheduleReconnect() {
        errorCount++;
        //如果错误次数低于5次
        if (errorCount < 5 && !deviceFound) {
            Logger.info(TAG, "错误次数低于" + 5 + "次," + "当前错误次数：" + errorCount);
            //通过userId连接设备
            handler.sendMessageDelayed(handler.obtainMessage(3), 10 * 1000);
        } else {
            Logger.info(TAG, "错误次数超过" + 5 + "次," + "当前错误次数：" + errorCount);
            deviceFound = false;
        }
    }

    /**
     * Keeps at most one sample per minute: the first reading of a day inserts a new record, later
     * ones append only when more than 60 s have passed since lastRecordTime, e.g. readings at 0 s,
     * 30 s and 61 s store the first and third.
     */
    private void saveTemperature(double temperature) {
        String str = "更新体温记录成功";

        // 跨过午夜后换用当日的记录
        if (currentRecord != null && !currentRecord.getDate().equals(DateFormatUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"))) {
            loadTodayRecord();
        }

        // Null either when no row exists for today or before any load; recordDao must already be
        // set, which onConnected does through loadTodayRecord.
        if (currentRecord == null) {
            lastRecordTime = System.currentTimeMillis();
            currentRecord = new Record();
            // 获取当前登录用户的邮箱
            currentRecord.setEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
            currentRecord.setUuid(UuidUtil.randomUuid());
            currentRecord.setSeries(formatRecord(lastRecordTime, temperature));
            currentRecord.setDate(DateFormatUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
            currentRecord.setSyncStatus(0);
            recordDao.insert(currentRecord);

            str = "初次更新体温记录成功";
        } else {
            // 设置插入的条件
            if (System.currentTimeMillis() - lastRecordTime > 60 * 1000) //插入数据时间间隔大于1分钟
            {
                lastRecordTime = System.currentTimeMillis();
                currentRecord.setSeries(currentRecord.getSeries() + formatRecord(lastRecordTime, temperature));
                // On -1 the method returns before logging; the appended series stays in memory and
                // is written whole by the next successful update.
                if (recordDao.update(currentRecord) == -1) {
                    return;
                }
            } else {
                return;
            }
        }
        Logger.info(TAG, str);
    }

    //根据用户ID查找设备并连接
    private void connectByUserId() {
        // Needs a non-empty userId; the stored DeviceInfo for it supplies the getFirmware value
        // handed to connect, no stored device means no attempt, and exceptions from connect are
        // printed and dropped.
        if (userId != null && !userId.isEmpty()) {
            DeviceInfo temInfo = new DeviceDao().findByEmail(userId);
            if (temInfo == null)
                return;
            // 根据BLE地址连接
            try {
                deviceManager.connect(temInfo.getFirmware());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the default threshold when no user is logged in or no setting row exists.
     */
    private void loadThreshold() {
        SettingDao dao = new SettingDao();
        // 获取当前登录用户的邮箱
        if (HdfApplication.getInstance().getCurrentUser() != null) {
            Measurement setting = dao.findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());

            if (setting != null) {
                alarmThreshold = Double.parseDouble(setting.getThreshold());
            }
        }
    }

    //设备连接后获取当天的体温记录
    private void loadTodayRecord() {
        // Replaces recordDao and currentRecord together; it runs on connect, after history merges
        // and after midnight, so later appends go to the row for the current date.
        recordDao = new RecordDao();
        currentRecord = recordDao.findByEmailAndDate(HdfApplication.getInstance().getCurrentUser().getEmail(),
                DateFormatUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients reach this service only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        // 创建一个IntentFilter对象
        intentFilter.addAction("ACTION_CHANGE_NOTIFICATION_STATE");
        intentFilter.addAction("ACTION_CHANGE_ALERT_STATE_HOT");
        intentFilter.addAction("ACTION_PAUSE_ALERT_HOT");
        intentFilter.addAction("ACTION_CHANGE_THRESHOLD_HOT");
        intentFilter.addAction("ACTION_GET_BATTERY_PERCENT");
        intentFilter.addAction("ACTION_DISCONNECT_DEVICE");
        intentFilter.addAction("ACTION_CONNECT_DEVICE");
        intentFilter.addAction("ACTION_CHANGE_TEMPERATURE_UNIT");
        commandReceiver = new T1ServiceBroadcastReceiver();
        // 创建一个广播接收器对象，当接收到广播时，执行该类的onReceive方法
        registerReceiver(commandReceiver, intentFilter, "com.belsavex.ichoicetemp.permission.T1_COMMAND", null);
        // The threshold is loaded before the manager exists, so the first reading is already
        // compared against the stored value.
        loadThreshold();
        deviceManager = new T1DataManager(this, this);
        Logger.info(TAG, " ----->T1Service was created ! ");
    }

    //服务销毁时注销广播并断开设备
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(commandReceiver);
        deviceManager.disconnect();
        // 断开时安排的重连与历史记录轮询一并取消
        handler.removeCallbacksAndMessages(null);
        // Pending messages are cleared above before the manager is nulled, since a queued message
        // 1 or 3 would call into it.
        deviceManager = null;
        Logger.info(TAG, " ----->T1Service was destroyed ! ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动状态广播
        sendStateBroadcast("ACTION_T1SERVICE_STARTED", null, null);
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(DeviceType deviceType) {
        errorCount = 0;//重置错误次数
        deviceFound = false;
        // Also sets recordDao, which saveTemperature and onHistoryReceived need.
        loadTodayRecord();
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, pollIntervalMillis);
        }
        sendStateBroadcast("ACTION_CONNECT_STATE", "EXTRA_DATA_CONNECT_STATE", true);
    }

    @Override
    public void onTemperature(DeviceType deviceType, double temperature) {
        // All four conditions must hold and the test is >=, so with threshold 38.50 a reading of
        // 38.50 alarms and 38.49 does not.
        if (alertEnabled && !alertPaused && temperature >= alarmThreshold && notificationEnabled) {
            showAlarmNotification(temperature);
        }
        Logger.debug(TAG, "温度值：" + String.format(Locale.ENGLISH, "%.2f", temperature));
        //发送实时温度广播
        sendStateBroadcast("ACTION_REAL_TIME_TEMPERATURE", "EXTRA_DATA_TEMPERATURE", temperature);
        //记录当前温度值到数据库
        saveTemperature(temperature);
    }

    @Override
    public void onHistoryReceived(DeviceType deviceType, Map<String, Map<Integer, Double>> data) {
        // Each day key in yyyyMMdd form has its stored series parsed into a minute-sorted map; new
        // readings are added only for unused minutes and the series is rebuilt in ascending minute
        // order.
        for (String day : data.keySet()) {
            String date = DateFormatUtil.formatDate(DateFormatUtil.parseDate(day, "yyyyMMdd"), "yyyy-MM-dd");
            Record record = recordDao.findByEmailAndDate(HdfApplication.getInstance().getCurrentUser().getEmail(), date);
            // 按当日分钟数排序，已有的分钟保持不变
            Map<Integer, String> entries = new TreeMap<>();
            if (record != null) {
                for (String entry : record.getSeries().split(";")) {
                    // Entries are keyed by the number before the comma; the ";" removed by split
                    // is added back so joining the values restores the stored format.
                    entries.put(Integer.valueOf(entry.split(",")[0]), entry + ";");
                }
            }
            for (Map.Entry<Integer, Double> reading : data.get(day).entrySet()) {
                // 历史数据的键为当日分钟数加 1
                int minutes = reading.getKey() - 1;
                if (!entries.containsKey(minutes)) {
                    entries.put(minutes, minutes + "," + String.format(Locale.ENGLISH, "%.2f", reading.getValue()) + ";");
                }
            }
            String series = "";
            for (String entry : entries.values()) {
                series = series + entry;
            }
            if (record == null) {
                record = new Record();
                record.setEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
                record.setUuid(UuidUtil.randomUuid());
                record.setDate(date);
                record.setSeries(series);
                record.setSyncStatus(0);
                recordDao.insert(record);
            } else {
                record.setSeries(series);
                recordDao.update(record);
            }
        }
        // 当日记录可能已合并历史数据
        loadTodayRecord();
    }

    @Override
    public void onCountReceived(DeviceType deviceType, int size) {
        sendStateBroadcast("ACTION_BATTERY_PERCENT", "EXTRA_DATA_BATTERY_PERCENT", size);
    }

    @Override
    public void onDisconnected(DeviceType deviceType) {
        sendStateBroadcast("ACTION_CONNECT_STATE", "EXTRA_DATA_CONNECT_STATE", false);
        Logger.info(TAG, "onDisconnected .......  scanDeviceForAutoConnect()");
        //尝试重新连接
        scheduleReconnect();
    }

    @Override
    public void onDeviceFound(DeviceType deviceType, String address, String ignored) {
        Logger.info(TAG, "onFoundDevice ....... connectDevice(address)");
        // connect is issued before deviceFound is set; a failure callback after this clears the
        // flag instead of retrying.
        deviceManager.connect(address);
        deviceFound = true;

    }

    @Override
    public void onScanTimeout(DeviceType deviceType) {
        //扫描超时
        Logger.info(TAG, "onScanTimeout .......  scanDeviceForAutoConnect()");
        //尝试重新连接
        scheduleReconnect();

    }

    @Override
    public void onConnectFailed(DeviceType deviceType, String message) {
        Logger.info(TAG, "onError .......  scanDeviceForAutoConnect()  :" + message);
        //尝试重新连接
        scheduleReconnect();
    }

    // 服务内部的广播接收器处理方法
    public class T1ServiceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception from one command, such as a missing or non-numeric threshold
                // string, is printed and dropped, leaving earlier state unchanged.
                switch (intent.getAction()) {
                    case "ACTION_CHANGE_NOTIFICATION_STATE"://通知开启
                        notificationEnabled =
                                intent.getBooleanExtra("EXTRA_DATA_NAME_STATE", true);
                        break;
                    case "ACTION_CHANGE_ALERT_STATE_HOT"://报警状态启用
                        alertEnabled =
                                intent.getBooleanExtra("EXTRA_DATA_NAME_STATE", true);
                        Logger.info(TAG, "高温报警状态更改为" + alertEnabled);
                        break;
                    case "ACTION_CHANGE_THRESHOLD_HOT"://温度阈值变更
                        alarmThreshold =
                                Double.parseDouble(intent.getStringExtra("EXTRA_DATA_NAME_THRESHOLD_HOT"));
                        break;
                    // 报警延时
                    case "ACTION_PAUSE_ALERT_HOT":
                        // -1 means cancel; any other value restarts the pause, and removing
                        // pending message 0 first lets a new 60000 ms pause replace the old one
                        // instead of ending early.
                        long pauseMillis =
                                intent.getLongExtra("EXTRA_DATA_NAME_PAUSE_MILLIS", -1);
                        Logger.info(TAG, "报警延时变更为" + pauseMillis);
                        // 执行报警延时
                        if (pauseMillis != -1) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, pauseMillis);
                            alertPaused = true; //当前报警延时被启用
                        } else {
                            // 取消报警延时
                            handler.removeMessages(0);
                            alertPaused = false;
                        }
                        break;
                    // 获取电池电量
                    case "ACTION_GET_BATTERY_PERCENT":
                        deviceManager.requestRecords();
                        break;
                    case "ACTION_DISCONNECT_DEVICE"://断开设备连接
                        deviceConnected = false;
                        sendStateBroadcast("ACTION_CONNECT_STATE", "EXTRA_DATA_CONNECT_STATE", false);
                        deviceManager.disconnect();
                        break;
                    case "ACTION_CONNECT_DEVICE"://连接设备
                        deviceConnected = true;
                        // Stored before connecting so later automatic reconnects reuse it.
                        userId = intent.getStringExtra("EXTRA_DATA_NAME_USER_ID");
                        Logger.info("收到设备连接请求");
                        connectByUserId();
                        break;
                    case "ACTION_CHANGE_TEMPERATURE_UNIT"://温度单位转换
                        temperatureUnit =
                                intent.getIntExtra("EXTRA_DATA_NAME_TEMPERATURE_UNIT", 1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
